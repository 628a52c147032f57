package za.co.weldedor.neropower;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

import za.co.weldedor.nerolandcore.config.ConfigValue;
import za.co.weldedor.neropower.config.NeroPowerConfig;
import za.co.weldedor.neropower.neoforge.NeroPowerNeoForge;
import za.co.weldedor.neropower.platform.NeoForgeFluidPlatform;

/**
 * Test harness: loads the mod once per JVM the way the example does (the stand-in loader constructs the
 * {@code @Mod} class and posts the registry, capability and setup events), then gives each test a fresh,
 * started dedicated server with an overworld (stopping the previous one, which clears the mod's per-world state).
 */
public final class TestServer {

    /** Found at run time (by @Mod, by ServiceLoader); named so a compile that follows references includes them. */
    private static final List<Class<?>> RUNTIME_FOUND = List.of(NeroPowerNeoForge.class, NeoForgeFluidPlatform.class);

    /**
     * Set once the mods are loaded, so later tests in the same JVM skip loadMods.
     */
    private static boolean loaded;
    /**
     * The most recently started server, stopped before the next one starts.
     */
    private static DedicatedServer current;

    private final DedicatedServer server;

    private TestServer(DedicatedServer server) {
        this.server = server;
    }

    /**
     * Synchronized so two callers cannot both load the mods or both replace current.
     */
    public static synchronized TestServer start() {
        if (!loaded) {
            ModLoader.loadMods(Dist.DEDICATED_SERVER);
            loaded = true;
        }
        // The old server stops first, so its per-world state is gone before the new world starts.
        if (current != null) {
            current.stopServer();
        }
        current = new DedicatedServer();
        current.start();
        return new TestServer(current);
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerLevel level() {
        return server.overworld();
    }

    /** Runs {@code n} server ticks. */
    public void tick(int n) {
        // A count of zero or less runs no ticks.
        for (int i = 0; i < n; i++) {
            server.tickServer();
        }
    }

    /** A survival player joined in the overworld. */
    public ServerPlayer player(String name) {
        ServerPlayer player = new ServerPlayer(level(), name);
        server.getPlayerList().add(player);
        player.setGameMode(GameType.SURVIVAL);
        return player;
    }

    /** A survival player joined in the overworld, standing at {@code pos}. */
    public ServerPlayer player(String name, BlockPos pos) {
        ServerPlayer player = player(name);
        // The player stands centred on the block's x and z, at its floor height.
        player.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        return player;
    }

    /** Places {@code block} at {@code pos} with updates and returns the block entity it made. */
    @SuppressWarnings("unchecked")
    public <T> T place(BlockPos pos, Block block) {
        // UPDATE_ALL notifies neighbours and clients. The cast is unchecked: a wrong T fails at
        // the caller's assignment, and a block without a block entity gives null.
        level().setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
        return (T) level().getBlockEntity(pos);
    }

    /** The player, holding {@code stack}, clicks the top of the block at {@code pos} (the vanilla click flow). */
    public static InteractionResult use(ServerPlayer player, BlockPos pos, ItemStack stack) {
        // The stack goes into the main hand first, so the click uses the same stack it is given.
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The hit lands at the centre of the block's top face, from outside the block.
        return player.gameMode.useItemOn(player, (ServerLevel) player.level(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5), Direction.UP, pos, false));
    }

    /** Another mod's item, registered once under {@code id} (the test data's tags name it). */
    public static Item foreignItem(String id) {
        Identifier key = Identifier.parse(id);
        // Registering a key twice fails, so later calls return the item already registered.
        if (!BuiltInRegistries.ITEM.containsKey(key)) {
            ResourceKey<Item> rk = ResourceKey.create(Registries.ITEM, key);
            // The properties carry the same key that the registry entry is created under.
            BuiltInRegistries.ITEM.register(rk, new Item(new Item.Properties().setId(rk)));
        }
        return BuiltInRegistries.ITEM.getValue(key);
    }

    /** The mod's config value under {@code key}. */
    @SuppressWarnings("unchecked")
    public static <T> ConfigValue<T> config(String key) {
        // Unchecked: the caller chooses T, and a mismatch shows up only when the value is used.
        return (ConfigValue<T>) NeroPowerConfig.schema().value(key);
    }
}
