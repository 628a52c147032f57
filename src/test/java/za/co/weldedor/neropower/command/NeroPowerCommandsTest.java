/*
 * Drives the /neropower command tree through the server's own command dispatcher, with a fresh
 * TestServer for each test. Each test builds a console source and sends a line through run, which
 * clears that source's collected messages and failures first, so the returned text belongs to that
 * one command. The test then ticks the server and inspects block entities, or reads the failure
 * text. Normal output lands in messages and refusals land in failures, so each assertion reads the
 * list that matches the outcome it expects.
 */
package za.co.weldedor.neropower.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

import za.co.weldedor.neropower.TestServer;
import za.co.weldedor.neropower.beam.BeamTransmitterBlockEntity;
import za.co.weldedor.neropower.fission.ReactorSteamPortBlockEntity;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlockEntity;
import za.co.weldedor.neropower.registry.content.GridContent;
import za.co.weldedor.neropower.storage.BankControllerBlockEntity;

/** Issue 12: /neropower dispatched through the server's Commands, as the example server does. */
class NeroPowerCommandsTest {

    /**
     * The source sits at the centre of the origin column, one block up, with permission level 4
     * and no entity.
     */
    private static CommandSourceStack console(TestServer server) {
        return new CommandSourceStack(server.server(), server.level(), new Vec3(0.5, 1, 0.5), null, 4);
    }

    /**
     * Both lists are cleared before dispatch, so the returned string and any later read of
     * failures hold only this command's output.
     */
    private static String run(TestServer server, CommandSourceStack source, String line) {
        source.messages().clear();
        source.failures().clear();
        server.server().getCommands().performPrefixedCommand(source, line);
        return text(source.messages());
    }

    /**
     * Joins each component's plain string with newlines, so an empty list gives an empty string,
     * which the assertions use to mean no output.
     */
    private static String text(List<Component> messages) {
        return messages.stream().map(Component::getString).collect(Collectors.joining("\n"));
    }

    @Test
    void galleryBuildSetsUpAndEveryControllerForms() {
        TestServer server = TestServer.start();
        CommandSourceStack console = console(server);
        assertTrue(run(server, console, "neropower gallery build").startsWith("Gallery built at 0, 0, 0"));
        // Ticks through the gallery's setup delay plus its check delay, and one tick more, so both
        // scheduled tasks have run before the pending count is read.
        server.tick(GalleryStation.SETUP_DELAY_TICKS + GalleryStation.CHECK_DELAY_TICKS + 1);
        assertEquals(0, GalleryTasks.pending(), "setup and check ran");
        // The check step reports problems as failures on the console source, so an empty failure
        // text means every controller formed and every cask sealed.
        assertEquals("", text(console.failures()), "no controller left unformed, no cask unsealed");
        for (BlockPos bank : List.of(new BlockPos(-6, 3, -5), new BlockPos(-8, 3, -24))) {
            assertTrue(((BankControllerBlockEntity) server.level().getBlockEntity(bank)).formed(), "bank at " + bank);
        }
        BeamTransmitterBlockEntity tx = (BeamTransmitterBlockEntity) server.level().getBlockEntity(new BlockPos(28, 4, -2));
        // The transmitter's link owner must be the command's gallery token, and orElseThrow fails
        // the test if no owner is set.
        assertEquals(NeroPowerCommands.GALLERY_LINK_TOKEN, tx.linkOwner().orElseThrow());

        // Issue 21: Neroland Core's creative battery feeds the vitrifier, and its tank closes Unit 1's water loop
        server.tick(900);
        NeroPowerMachineBlockEntity vitrifier = (NeroPowerMachineBlockEntity) server.level().getBlockEntity(new BlockPos(-6, 1, -38));
        assertTrue(vitrifier.getEnergy().getAmount() > 0, "vitrifier fed");
        ReactorSteamPortBlockEntity port = (ReactorSteamPortBlockEntity) server.level().getBlockEntity(new BlockPos(-13, 6, -8));
        assertTrue(port.coolantAmount() > 0, "the starting water was boiled long ago: this came back from the condenser through the tank");
    }

    @Test
    void galleryLocateFindsTheBuiltGalleryAndClearRemovesIt() {
        TestServer server = TestServer.start();
        CommandSourceStack console = console(server);
        run(server, console, "neropower gallery build");
        // This second source is 40 blocks east and 60 north of the origin, about 2.5 and 3.75
        // chunks away, so a locate radius of 4 chunks must still reach the gallery.
        CommandSourceStack away = new CommandSourceStack(server.server(), server.level(), new Vec3(40, 1, -60), null, 4);
        assertEquals("Gallery found at 0, 0, 0.", run(server, away, "neropower gallery locate 4"));

        assertTrue(run(server, console, "neropower gallery clear").startsWith("Gallery cleared: "));
        assertTrue(server.level().getBlockState(BlockPos.ZERO).isAir());
        // After clear, locate with the same radius must fail, and its message lands in failures
        // rather than in the returned messages.
        run(server, away, "neropower gallery locate 4");
        assertEquals("No gallery within 4 chunks.", text(away.failures()));
    }

    @Test
    void budgetSamplesMachineTicksAndReportsCostPerType() {
        TestServer server = TestServer.start();
        CommandSourceStack console = console(server);
        // Flag 3 notifies neighbours and clients, and the single load bank gives the budget
        // sampler one machine to time.
        server.level().setBlock(new BlockPos(0, 1, 0),
                GridContent.LOAD_BANK.get().defaultBlockState(), 3);
        run(server, console, "neropower budget 100");
        server.tick(100);
        String report = run(server, console, "neropower budget report");
        assertTrue(report.startsWith("Tick budget over 100 ticks: "), report);
        // One load bank ticked once per server tick over the 100 sampled ticks averages to exactly
        // 1.00 calls per tick.
        assertTrue(report.contains("load_bank: ") && report.contains("1.00 calls/tick"), report);
    }

    @Test
    void unknownSubCommandIsRefused() {
        TestServer server = TestServer.start();
        CommandSourceStack console = console(server);
        // An unknown literal fails parsing, so nothing reaches messages and the dispatcher's
        // generic parse error is the only failure text.
        assertEquals("", run(server, console, "neropower gallery demolish"));
        assertEquals("Incorrect argument for command", text(console.failures()));
    }
}
