/*
 * Server tests for radiation, with the mode forced on before each test. They cover chunk
 * contamination from a dry cask and a dropped hot rod and its later decay, effects on players
 * scaled by level and shielding, and the geiger counter, dosimeter badge and decontaminant items.
 * Contamination is kept per chunk, so the level and contaminate helpers turn a block position into
 * a chunk key from x and z alone. The test positions are spaced so each lands in its own chunk.
 */
package za.co.weldedor.neropower.radiation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import za.co.weldedor.nerolandcore.protection.ClaimChecks;
import za.co.weldedor.neropower.TestServer;
import za.co.weldedor.neropower.backend.DryCaskBlockEntity;
import za.co.weldedor.neropower.registry.content.BackEndContent;
import za.co.weldedor.neropower.registry.content.FissionContent;
import za.co.weldedor.neropower.registry.content.RadiationContent;

/** Issue 10: contamination sources, its effects on players, and the three radiation items. */
class RadiationJobsTest {

    /** A worn piece listed in the test data pack's {@code neropower:radiation_shielding} tag. */
    private static final Item VEST = TestServer.foreignItem("neropower_test:lead_vest");

    /**
     * Writes the radiationMode config through TestServer; on() sets it to on before each test and
     * back() sets it to null after.
     */
    static void radiationMode(String mode) {
        TestServer.<String>config("radiationMode").set(mode);
    }

    private TestServer server;

    @BeforeEach
    void on() {
        server = TestServer.start();
        radiationMode("on");
    }

    @AfterEach
    void back() {
        radiationMode(null);
    }

    static int level(ServerLevel level, BlockPos pos) {
        return ContaminationState.get(level).map().level(RadiationMath.chunkKeyOfBlock(pos.getX(), pos.getZ()));
    }

    static void contaminate(ServerLevel level, BlockPos pos, int amount) {
        RadiationSources.contaminate(level, RadiationMath.chunkKeyOfBlock(pos.getX(), pos.getZ()), amount);
    }

    @Test
    void dryCaskAndDroppedHotRodContaminateTheirChunksWhichLaterDecay() {
        ServerLevel level = server.level();
        // At x and z of 8 and 40, the cask and the dropped rod lie in chunks 0 and 2 on each axis,
        // so their readings do not mix.
        BlockPos cask = new BlockPos(8, 64, 8);
        BlockPos drop = new BlockPos(40, 64, 40);
        DryCaskBlockEntity store = server.place(cask, BackEndContent.DRY_CASK.get());
        store.setItem(0, new ItemStack(FissionContent.SPENT_FUEL_ROD.get()));
        ItemEntity rod = new ItemEntity(level, 40.5, 64, 40.5, new ItemStack(FissionContent.HOT_SPENT_FUEL_ROD.get()));
        level.addFreshEntity(rod);

        // 600 ticks let both sources build up. After the rod is taken from the cask and the
        // dropped one is discarded, 1800 more ticks must bring both chunks down.
        server.tick(600);
        int fromCask = level(level, cask);
        int fromRod = level(level, drop);
        assertTrue(fromCask > 0 && fromRod > 0, "cask " + fromCask + ", rod " + fromRod);

        store.removeItemNoUpdate(0);
        rod.discard();
        server.tick(1800);
        assertTrue(level(level, cask) < fromCask && level(level, drop) < fromRod, "both decayed");
    }

    @Test
    void playersGetEffectsByLevelLessAQuarterPerShieldingPieceExceptCreativeOrProtected() {
        ServerLevel level = server.level();
        // The three spots are 32 blocks apart on x, in chunks 12, 14 and 16, so each keeps its own
        // level.
        BlockPos hot = new BlockPos(200, 64, 200);
        BlockPos mild = new BlockPos(232, 64, 200);
        BlockPos claimed = new BlockPos(264, 64, 200);
        contaminate(level, hot, 900);
        contaminate(level, mild, 300);
        contaminate(level, claimed, 900);
        ClaimChecks.claim(level, claimed, UUID.randomUUID());
        try {
            ServerPlayer bare = server.player("Bare", hot);
            ServerPlayer vested = server.player("Vested", hot);
            // One shielding piece takes a quarter off, so 900 becomes 675: still enough for hunger
            // but not for damage.
            vested.setItemSlot(EquipmentSlot.CHEST, new ItemStack(VEST));
            ServerPlayer low = server.player("Low", mild);
            ServerPlayer creative = server.player("Creative", hot);
            creative.setGameMode(GameType.CREATIVE);
            // The creative player and the one in the claimed chunk both stand at 900 yet get no
            // effects.
            ServerPlayer sheltered = server.player("Sheltered", claimed);

            server.tick(40);
            assertTrue(bare.hasEffect(MobEffects.WEAKNESS) && bare.hasEffect(MobEffects.HUNGER));
            assertTrue(bare.getHealth() < bare.getMaxHealth(), "900 damages");
            assertTrue(vested.hasEffect(MobEffects.HUNGER), "900 less a quarter still hungers");
            assertEquals(vested.getMaxHealth(), vested.getHealth(), "but does not damage");
            assertTrue(low.hasEffect(MobEffects.WEAKNESS) && !low.hasEffect(MobEffects.HUNGER));
            assertFalse(creative.hasEffect(MobEffects.WEAKNESS));
            assertFalse(sheltered.hasEffect(MobEffects.WEAKNESS));
        } finally {
            ClaimChecks.claim(level, claimed, null);
        }
    }

    @Test
    void heldGeigerCounterCarriesTheChunkReadingAndLosesItWhenStowed() {
        BlockPos pos = new BlockPos(-24, 64, 8);
        contaminate(server.level(), pos, 500);
        ServerPlayer player = server.player("Reader", pos);
        ItemStack geiger = new ItemStack(RadiationContent.GEIGER_COUNTER.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, geiger);

        // After 20 ticks held in the main hand, the counter stores the chunk's reading, 500 at its
        // centre. Stowed in slot 5, the next 20 ticks clear it.
        server.tick(20);
        GeigerReading reading = RadiationContent.geigerReading(geiger);
        assertTrue(reading.hasData());
        assertEquals(500, reading.centre());

        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.getInventory().setItem(5, geiger);
        server.tick(20);
        assertNull(RadiationContent.geigerReading(geiger));
    }

    @Test
    void dosimeterBadgeAddsUpDose() {
        BlockPos pos = new BlockPos(8, 64, -40);
        contaminate(server.level(), pos, 500);
        ServerPlayer player = server.player("Worker", pos);
        ItemStack badge = new ItemStack(RadiationContent.DOSIMETER_BADGE.get());
        // Slot 7 is a hotbar slot, not the hand, so the badge counts dose while it is only
        // carried.
        player.getInventory().setItem(7, badge);

        server.tick(80);
        assertEquals(100, DosimeterBadgeItem.reading(badge), "a tenth of 500, twice");
        player.setItemInHand(InteractionHand.MAIN_HAND, badge);
        player.setShiftKeyDown(true);
        player.gameMode.useItem(player, server.level(), badge, InteractionHand.MAIN_HAND);
        assertEquals(0, DosimeterBadgeItem.reading(badge), "sneak-use resets it");
    }

    @Test
    void decontaminantLowersTheClickedChunkAndIsRefusedWhileRadiationIsOff() {
        ServerLevel level = server.level();
        BlockPos pos = new BlockPos(72, 63, 72);
        // The shielding block gives the use call a solid block to click at pos, and its chunk then
        // holds 600.
        server.place(pos, RadiationContent.SHIELDING_BLOCK.get());
        contaminate(level, pos, 600);
        ServerPlayer player = server.player("Cleaner", pos.above());
        ItemStack spray = new ItemStack(RadiationContent.DECONTAMINANT.get(), 2);

        // One use takes 250 off, bringing 600 down to 350, and consumes one of the two sprays.
        assertEquals(InteractionResult.SUCCESS, TestServer.use(player, pos, spray));
        assertEquals(350, level(level, pos));
        assertEquals(1, spray.getCount());

        server.tick(21);
        // With the mode off, the use fails, and neither the level nor the spray count changes.
        radiationMode("off");
        assertEquals(InteractionResult.FAIL, TestServer.use(player, pos, spray));
        assertEquals(350, level(level, pos));
        assertEquals(1, spray.getCount());
    }
}
