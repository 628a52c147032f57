/*
 * Runs client-side code against machines on a test server through a joined test client: each
 * machine screen opened and drawn into a text-collecting target, clicks on a slider, the guide
 * button and the preset control that must reach the server, the guide's return path, the Geiger
 * HUD layer and item model property, every registered block entity renderer fed into a vertex
 * recorder, and the momentum wheel's looping sound. Server block entity state reaches the client
 * through TestClient.mirror or menu sync before anything is drawn or ticked.
 */
package za.co.weldedor.neropower.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.OrderedSubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.item.properties.select.SelectItemModelProperties;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

import za.co.weldedor.nerolandcore.config.ConfigValue;
import za.co.weldedor.neropower.TestServer;
import za.co.weldedor.neropower.backend.VitrifierBlockEntity;
import za.co.weldedor.neropower.backend.VitrifierMenu;
import za.co.weldedor.neropower.beam.BeamTarget;
import za.co.weldedor.neropower.beam.BeamTransmitterBlockEntity;
import za.co.weldedor.neropower.client.guide.PowerGuideScreen;
import za.co.weldedor.neropower.generation.BetavoltaicCellBlockEntity;
import za.co.weldedor.neropower.grid.LoadBankBlockEntity;
import za.co.weldedor.neropower.grid.LoadBankMenu;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlockEntity;
import za.co.weldedor.neropower.radiation.RadiationMath;
import za.co.weldedor.neropower.radiation.RadiationSources;
import za.co.weldedor.neropower.registry.ModSounds;
import za.co.weldedor.neropower.registry.content.BackEndContent;
import za.co.weldedor.neropower.registry.content.BeamContent;
import za.co.weldedor.neropower.registry.content.FissionContent;
import za.co.weldedor.neropower.registry.content.GenerationContent;
import za.co.weldedor.neropower.registry.content.GridContent;
import za.co.weldedor.neropower.registry.content.RadiationContent;
import za.co.weldedor.neropower.registry.content.StorageContent;
import za.co.weldedor.neropower.registry.content.TurbineContent;
import za.co.weldedor.neropower.storage.MomentumWheelBlockEntity;

/** Issue 11: the client side through its NeoForge client entry, against machines on a test server. */
class ClientJobsTest {

    /**
     * The block is a supplier because registry entries resolve only once the mod has loaded; setup
     * runs after the block is placed; reading is an exact string the screen must draw.
     */
    private record Row(Supplier<Block> block, BiConsumer<ServerLevel, BlockPos> setup, String reading) {}

    private static Row row(Supplier<Block> block, String reading) {
        // A row with nothing to set up.
        return new Row(block, (level, pos) -> {}, reading);
    }

    /** Each machine, what it is given, and a reading its screen must draw from the synced menu data. */
    private static List<Row> machines() {
        // Several readings follow from their setups: the surge bank's 4 321 stored shows as 4.3k,
        // the load bank's rate is set to 500, and water east of the spent fuel pool gives one
        // contact.
        return List.of(
                row(FissionContent.FISSION_CORE::get, "Not formed"),
                row(FissionContent.REACTOR_CONTROL_COMPUTER::get, "on ≥ 80%"),
                row(TurbineContent.TURBINE_HELM::get, "Not formed"),
                row(TurbineContent.CONDENSER::get, "Rate: 0 / 200"),
                new Row(BackEndContent.SPENT_FUEL_POOL::get,
                        (level, pos) -> level.setBlock(pos.east(), Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL),
                        "Contacts: 1"),
                row(BackEndContent.VITRIFIER::get, "Cost: 40 / 200"),
                row(BackEndContent.DRY_CASK::get, "Trace: 0 / 20"),
                row(GenerationContent.FUEL_CELL::get, "No hydrogen"),
                new Row(GenerationContent.BETAVOLTAIC_CELL::get, (level, pos) -> ((BetavoltaicCellBlockEntity)
                        level.getBlockEntity(pos)).setItem(0, new ItemStack(BackEndContent.BETA_CAPSULE.get())), "Day: 1 / 30"),
                new Row(StorageContent.SURGE_BANK_BLOCK::get, ClientJobsTest::charge, "Stored: 4.3k / 400k"),
                new Row(StorageContent.MOMENTUM_WHEEL_BLOCK::get, ClientJobsTest::charge, "Of: 2M"),
                row(StorageContent.SMES_CONTROLLER_BLOCK::get, "Not formed"),
                row(GridContent.BEAM_SPLITTER::get, "No lens"),
                row(GridContent.PHASED_ARRAY_EMITTER::get, "No targets"),
                row(GridContent.CIRCUIT_BREAKER::get, "Value: 10,000"),
                new Row(GridContent.LOAD_BANK::get,
                        (level, pos) -> ((LoadBankBlockEntity) level.getBlockEntity(pos)).setRate(500), "Value: 500"),
                row(GridContent.POWER_MONITOR::get, "Nothing"));
    }

    /**
     * 4 321 is inserted into the machine's own energy store, which is what the surge bank reading
     * shows.
     */
    private static void charge(ServerLevel level, BlockPos pos) {
        ((NeroPowerMachineBlockEntity) level.getBlockEntity(pos)).getEnergy().insert(4321, false);
    }

    private static ServerPlayer near(TestServer ts, BlockPos pos) {
        // Two blocks east keeps the player close enough to open the block's menu.
        return ts.player("Operator", pos.offset(2, 0, 0));
    }

    private static List<String> draw(Screen screen) {
        // 427 × 240 is the screen size that the panel offsets in the tests below assume.
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(427, 240);
        screen.extractRenderState(g, 0, 0, 0F);
        return g.texts();
    }

    /**
     * Presses at screen coordinates, so callers work out positions from the panel's left and top.
     */
    private static void click(Screen screen, double x, double y) {
        screen.mouseClicked(new MouseButtonEvent(x, y, 0), false);
    }

    @Test
    void everyMachineScreenOpensOnItsMenuAndDrawsItsReadings() {
        TestServer ts = TestServer.start();
        List<Row> rows = machines();
        BlockPos[] at = new BlockPos[rows.size()];
        for (int i = 0; i < rows.size(); i++) {
            // Spacing the machines 16 blocks apart keeps each one clear of the others.
            at[i] = new BlockPos(1000 + 16 * i, 64, 0);
            ts.place(at[i], rows.get(i).block().get());
            rows.get(i).setup().accept(ts.level(), at[i]);
        }
        // The ticks let the machines run and sync before their readings are drawn.
        ts.tick(45);
        for (int i = 0; i < rows.size(); i++) {
            // Each machine gets its own freshly joined client standing beside it.
            TestClient client = TestClient.join(near(ts, at[i]));
            Screen screen = client.open((MenuProvider) ts.level().getBlockEntity(at[i]));
            // The expected reading names the row in the failure message.
            assertNotNull(screen, rows.get(i).reading());
            List<String> texts = draw(screen);
            assertTrue(texts.contains(rows.get(i).reading()), screen.getClass().getSimpleName() + " drew " + texts);
        }
    }

    @Test
    void loadBankSliderClickSendsTheRateAndTheServerMenuSetsIt() {
        TestServer ts = TestServer.start();
        BlockPos pos = new BlockPos(1400, 64, 0);
        LoadBankBlockEntity bank = ts.place(pos, GridContent.LOAD_BANK.get());
        TestClient client = TestClient.join(near(ts, pos));
        Screen screen = client.open(bank);
        // The slider track runs 110 px from panel x 24; its middle is half the bank's maximum.
        int left = (427 - 176) / 2, top = (240 - 186) / 2;
        // x = 125 + 24 + 55 = 204, the midpoint of the 110-pixel track.
        click(screen, left + 24 + 55, top + 50);
        // Expected rate: half the client menu's maximum, rounded to the nearest 100, for example a
        // maximum of 10 000 gives 5 000.
        long half = Math.round(((LoadBankMenu) client.mc.player.containerMenu).maxRate() / 2 / 100.0) * 100;
        assertTrue(half > 0);
        // Reading the rate from the block entity shows the click went from client to server.
        assertEquals(half, bank.rate());
    }

    @Test
    void guideButtonOpensTheGuideOnTheMachinesPageAndBackReturns() {
        TestServer ts = TestServer.start();
        BlockPos pos = new BlockPos(1500, 64, 0);
        ts.place(pos, TurbineContent.CONDENSER.get());
        TestClient client = TestClient.join(near(ts, pos));
        // Mirroring copies the condenser to the client level, and the hit result makes it the
        // block the player looks at for the guide.
        client.mirror(ts.level(), pos);
        client.mc.hitResult = new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), Direction.NORTH, pos, false);
        Screen machine = client.open((MenuProvider) ts.level().getBlockEntity(pos));
        int left = (427 - 176) / 2, top = (240 - 186) / 2;
        // The guide button sits 20 px in from the panel's right edge and 7 px above its top: x =
        // 281, y = 20.
        click(machine, left + 176 - 20, top - 7);

        PowerGuideScreen guide = assertInstanceOf(PowerGuideScreen.class, client.mc.screen);
        List<String> texts = draw(guide);
        assertTrue(texts.containsAll(List.of("Steam Turbine", "Condenser", "Page: 2 / 2")), texts.toString());
        guide.onClose();
        // Closing the guide brings back the very same screen object, not a new one.
        assertSame(machine, client.mc.screen);
    }

    @Test
    void presetControlIsDrawnWithTheGuideButtonAndStepsTheVitrifierToOverdriveOnTheServer() {
        TestServer ts = TestServer.start();
        BlockPos pos = new BlockPos(1800, 64, 0);
        VitrifierBlockEntity vitrifier = ts.place(pos, BackEndContent.VITRIFIER.get());
        ServerPlayer player = near(ts, pos);
        TestClient client = TestClient.join(player);
        client.mirror(ts.level(), pos);
        client.mc.hitResult = new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), Direction.NORTH, pos, false);
        Screen screen = client.open(vitrifier);
        // The second draw only builds the failure message.
        assertTrue(draw(screen).containsAll(List.of("Guide", "BALANCED")), draw(screen).toString());

        // The control sits at the default preset position: panel x 176 - 42, y 4.
        int left = (427 - 176) / 2, top = (240 - 186) / 2;
        // Each click steps the preset once; two steps from the default reach Overdrive.
        click(screen, left + 134 + 2, top + 4 + 2);
        click(screen, left + 134 + 2, top + 4 + 2);
        assertEquals(NeroPowerMachineBlockEntity.Preset.OVERDRIVE, vitrifier.preset());
        // Overdrive's batch: twice as fast at 2.5x the power.
        VitrifierMenu menu = (VitrifierMenu) player.containerMenu;
        // The server menu's figures show the batch changed, not only the label.
        assertEquals(100, menu.nePerTick());
        assertEquals(100, menu.ticksPerOp());
        // Mirroring again lets the client block entity carry the new preset before the redraw.
        client.mirror(ts.level(), pos);
        assertTrue(draw(screen).contains("OVERDRIVE"));
    }

    @Test
    void geigerHudShowsTheReadingWhileACounterIsHeld() {
        TestServer ts = TestServer.start();
        // The mode is forced on here and reset to null in finally, so later tests, which share the
        // loaded mod, see it unset.
        ConfigValue<String> mode = TestServer.config("radiationMode");
        mode.set("on");
        try {
            BlockPos pos = new BlockPos(-40, 64, 8);
            // 600 is put into the chunk holding pos, and the player stands within that chunk.
            RadiationSources.contaminate(ts.level(), RadiationMath.chunkKeyOfBlock(pos.getX(), pos.getZ()), 600);
            ServerPlayer player = near(ts, pos);
            ItemStack counter = new ItemStack(RadiationContent.GEIGER_COUNTER.get());
            player.setItemInHand(InteractionHand.MAIN_HAND, counter);
            ts.tick(20);
            TestClient client = TestClient.join(player);
            // Taken before the client player holds a counter, so it must be empty.
            List<String> hidden = hud();
            client.mc.player.setItemInHand(InteractionHand.MAIN_HAND, counter.copy());
            // Thirty client ticks give the held counter time to pick up the reading.
            for (int i = 0; i < 30; i++) NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());

            assertTrue(hidden.isEmpty());
            // The HUD shows the value 600 and its level name.
            assertTrue(hud().containsAll(List.of("600", "High")));
            // The counter's model frame property is registered and follows the same reading.
            assertSame(PowerItemProperties.GeigerFrame.TYPE, SelectItemModelProperties.byId(PowerItemProperties.GEIGER_FRAME));
            assertEquals(RadiationMath.geigerFrame(600), PowerItemProperties.geigerFrame(client.mc.player.getMainHandItem()));
        } finally {
            mode.set(null);
        }
    }

    private static List<String> hud() {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(427, 240);
        // The layer is looked up by id among the layers TestClient collected at registration.
        TestClient.LAYERS.layers().get(Identifier.fromNamespaceAndPath("neropower", "geiger_hud")).render(g, DeltaTracker.ONE);
        return g.texts();
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void everyRegisteredBlockEntityRendererDrawsItsBlockEntity() {
        TestServer ts = TestServer.start();
        ServerLevel level = ts.level();
        // Order matters: the transmitter is last, so its position is the farthest one placed, and
        // the receiver comes before it so the lamp-only count is taken first.
        List<Supplier<Block>> blocks = List.of(GridContent.BEAM_SPLITTER::get, GridContent.PHASED_ARRAY_EMITTER::get,
                GridContent.CIRCUIT_BREAKER::get, GridContent.LOAD_BANK::get, GridContent.POWER_MONITOR::get,
                TurbineContent.CONDENSER::get, GenerationContent.FUEL_CELL::get, BackEndContent.SPENT_FUEL_POOL::get,
                StorageContent.MOMENTUM_WHEEL_BLOCK::get, StorageContent.SMES_CONTROLLER_BLOCK::get,
                StorageContent.SURGE_BANK_BLOCK::get, BeamContent.BEAM_RELAY::get, BeamContent.BEAM_RECEIVER::get,
                BeamContent.ORBITAL_RECEIVER::get, BeamContent.BEAM_TRANSMITTER::get);
        BlockPos rx = new BlockPos(1600, 64, 40);
        // Each block goes 4 blocks further north, from 4 up to 60 blocks north of rx.
        for (int i = 0; i < blocks.size(); i++) ts.place(rx.offset(0, 0, -4 * (i + 1)), blocks.get(i).get());
        // The fifteenth and last block, 60 blocks north of rx, is the transmitter.
        BlockPos tx = rx.offset(0, 0, -4 * blocks.size());
        BeamTransmitterBlockEntity transmitter = (BeamTransmitterBlockEntity) level.getBlockEntity(tx);
        ts.place(rx, BeamContent.BEAM_RECEIVER.get());
        transmitter.link(BeamTarget.of(rx, level), UUID.randomUUID());
        transmitter.getEnergy().insert(16_000, false);
        // Forty ticks leave the transmitter linked and sending when it is drawn.
        ts.tick(40);

        TestClient client = TestClient.join(near(ts, rx));
        int lampOnly = 0;
        for (int i = 0; i < blocks.size(); i++) {
            BlockPos pos = rx.offset(0, 0, -4 * (i + 1));
            BlockEntity be = client.mirror(level, pos);
            // The provider comes from the renderers the client entry registered, keyed by block
            // entity type.
            BlockEntityRendererProvider provider = TestClient.RENDERERS.blockEntityRenderers().get(be.getType());
            assertNotNull(provider, be.getType().toString());
            BlockEntityRenderer renderer = provider.create(new BlockEntityRendererProvider.Context());
            BlockEntityRenderState state = renderer.createRenderState();
            // The camera sits 1.5 blocks up and 3 blocks north of the block's centre.
            renderer.extractRenderState(be, state, 0.5F, new Vec3(pos.getX() + 0.5, pos.getY() + 1.5, pos.getZ() - 2.5), null);
            PoseStack pose = new PoseStack();
            Recorder recorder = new Recorder();
            renderer.submit(state, pose, recorder, new CameraRenderState());
            // pose.clear() holds only when every push was matched by a pop.
            assertTrue(recorder.points.size() > 0 && pose.clear(), be.getType().toString());
            if (be instanceof MomentumWheelBlockEntity) {
                assertTrue(recorder.windingsFaceTheirNormals(), "both discs face outward");
            }
            // A plain receiver's vertex count is the baseline that the transmitter's ray must
            // exceed.
            if (be.getType() == BeamContent.BEAM_RECEIVER_BE.get()) lampOnly = recorder.points.size();
            // The block entities come from the client level, so identity is checked against the
            // client's copy at tx.
            if (be == client.level.getBlockEntity(tx)) {
                // The linked, transmitting source also draws its ray, and stays in view up to the receiver.
                assertTrue(recorder.points.size() > lampOnly, "ray drawn");
                // The box must reach the receiver's z, or the ray would be culled when the source
                // is out of view.
                assertTrue(renderer.getRenderBoundingBox(be).maxZ >= rx.getZ());
            }
        }
    }

    /** Records the vertices submitted through it. */
    private static final class Recorder implements SubmitNodeCollector, VertexConsumer {
        /** Each vertex's position, then its normal. */
        final List<float[]> points = new ArrayList<>();

        /**
         * Ordered submissions land in this same recorder.
         */
        @Override public OrderedSubmitNodeCollector order(int order) { return this; }
        @Override public void submitCustomGeometry(PoseStack pose, RenderType type, CustomGeometryRenderer renderer) {
            // The geometry is rendered at once into this consumer, so its vertices are recorded.
            renderer.render(pose.last(), this);
        }
        @Override public VertexConsumer addVertex(float x, float y, float z) {
            // The normal stays zero until setNormal fills it in.
            points.add(new float[] {x, y, z, 0, 0, 0});
            return this;
        }
        @Override public VertexConsumer setColor(int r, int g, int b, int a) { return this; }
        @Override public VertexConsumer setUv(float u, float v) { return this; }
        @Override public VertexConsumer setUv1(int u, int v) { return this; }
        @Override public VertexConsumer setUv2(int u, int v) { return this; }
        @Override public VertexConsumer setNormal(float x, float y, float z) {
            // A normal belongs to the last vertex added; setting one before any vertex is added
            // would throw.
            float[] p = points.get(points.size() - 1);
            p[3] = x;
            p[4] = y;
            p[5] = z;
            return this;
        }

        /** Whether each quad's winding turns its front the way its normal points, so culling keeps that side. */
        boolean windingsFaceTheirNormals() {
            // Vertices are taken four at a time as quads; a trailing group of fewer than four is
            // ignored.
            for (int q = 0; q + 3 < points.size(); q += 4) {
                float[] a = points.get(q), b = points.get(q + 1), c = points.get(q + 2);
                float ex = b[0] - a[0], ey = b[1] - a[1], ez = b[2] - a[2];
                float fx = c[0] - b[0], fy = c[1] - b[1], fz = c[2] - b[2];
                // The cross product of edges a→b and b→c is dotted with a's normal and must be
                // positive; for a=(0,0,0), b=(1,0,0), c=(1,1,0) the cross product is (0,0,1), so a
                // normal of (0,0,1) gives 1 and passes.
                if ((ey * fz - ez * fy) * a[3] + (ez * fx - ex * fz) * a[4] + (ex * fy - ey * fx) * a[5] <= 0) return false;
            }
            return true;
        }
    }

    @Test
    void momentumWheelSpinLoopStartsWhenItRunsAndStopsWhenItStops() {
        TestServer ts = TestServer.start();
        BlockPos pos = new BlockPos(1700, 64, 0);
        MomentumWheelBlockEntity wheel = ts.place(pos, StorageContent.MOMENTUM_WHEEL_BLOCK.get());
        TestClient client = TestClient.join(near(ts, pos));
        client.mirror(ts.level(), pos);
        // A first client tick with the wheel empty must start no sound.
        client.level.tick();
        assertTrue(spinning(client).isEmpty());

        // A million units in the buffer sets the wheel running, and exactly one spin loop is
        // expected.
        wheel.energyBuffer().generate(1_000_000);
        assertEquals(1, spinningAfterSync(ts, client, pos).size());

        // Consuming Integer.MAX_VALUE drains whatever is stored.
        wheel.energyBuffer().consume(Integer.MAX_VALUE);
        assertTrue(spinningAfterSync(ts, client, pos).isEmpty());
    }

    /** Two server ticks, the wheel's update to the client, then one client tick with its sounds. */
    private static List<SoundInstance> spinningAfterSync(TestServer ts, TestClient client, BlockPos pos) {
        ts.tick(2);
        client.mirror(ts.level(), pos);
        client.level.tick();
        // Ticking the sound manager moves queued sounds into those playing, so the loop shows up.
        client.mc.getSoundManager().tick(false);
        return spinning(client);
    }

    private static List<SoundInstance> spinning(TestClient client) {
        // The filter matches the sound event by identity.
        return client.mc.getSoundManager().playing().stream()
                .filter(s -> s.getSoundEvent() == ModSounds.MOMENTUM_WHEEL_SPIN.get()).toList();
    }
}
