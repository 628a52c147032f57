/*
 * Builds the catalogue JSON object for the link: a fixed list of blocks with family and role,
 * fixed fuel lines made of input, process and output steps, and storage tiers that the caller
 * passes in. The block and fuel data are constants; only the tiers vary between calls. Array order
 * in the output follows list order, and Gson's JsonObject keeps the order in which fields were
 * added.
 */
package za.co.weldedor.neropower.link;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class PlantCatalogue {

    /**
     * Emitted as catalogueVersion, separately from the schema number that build hard-codes.
     */
    static final int CATALOGUE_VERSION = 1;

    private PlantCatalogue() {}

    /**
     * One catalogue entry: a namespaced block id, a family that groups blocks (fission, steam,
     * back_end, generation, storage, beam, grid or radiation) and the block's role within that
     * family.
     */
    record Block(String id, String family, String role) {}

    /**
     * One storage row, copied verbatim into storageTiers; capacity and io are written as JSON
     * numbers and no field is checked.
     */
    record Tier(String kind, String tier, long capacity, long io, String per) {}

    /**
     * Wraps the caller's rows; an empty list yields an empty storageTiers array.
     */
    record Tiers(List<Tier> rows) {}

    /**
     * Entries appear in the blocks array in this order; nothing checks ids for duplicates.
     */
    static final List<Block> BLOCKS = List.of(
            new Block("neropower:fission_core", "fission", "controller"),
            new Block("neropower:fission_casing", "fission", "shell"),
            new Block("neropower:control_rod_assembly", "fission", "interior"),
            new Block("neropower:europium_control_rod_assembly", "fission", "interior"),
            new Block("neropower:graphite_moderator", "fission", "interior"),
            new Block("neropower:moderator_tank", "fission", "interior"),
            new Block("neropower:breeder_blanket", "fission", "interior"),
            new Block("neropower:reactor_steam_port", "fission", "port"),
            new Block("neropower:reactor_control_computer", "fission", "control"),
            new Block("neropower:turbine_helm", "steam", "controller"),
            new Block("neropower:turbine_shroud", "steam", "shell"),
            new Block("neropower:turbine_spindle", "steam", "rotor"),
            new Block("neropower:turbine_stator", "steam", "generator"),
            new Block("neropower:turbine_steam_port", "steam", "port"),
            new Block("neropower:condenser", "steam", "cooling"),
            new Block("neropower:spent_fuel_pool", "back_end", "cooling"),
            new Block("neropower:vitrifier", "back_end", "processing"),
            new Block("neropower:dry_cask", "back_end", "storage"),
            new Block("neropower:radioisotope_generator", "generation", "generator"),
            new Block("neropower:stirling_generator", "generation", "generator"),
            new Block("neropower:fuel_cell", "generation", "generator"),
            new Block("neropower:betavoltaic_cell", "generation", "generator"),
            new Block("neropower:battery_bank_controller", "storage", "controller"),
            new Block("neropower:battery_cell_basic", "storage", "cell"),
            new Block("neropower:battery_cell_advanced", "storage", "cell"),
            new Block("neropower:battery_cell_elite", "storage", "cell"),
            new Block("neropower:surge_bank", "storage", "cell"),
            new Block("neropower:momentum_wheel", "storage", "store"),
            new Block("neropower:smes_controller", "storage", "controller"),
            new Block("neropower:smes_coil", "storage", "coil"),
            new Block("neropower:beam_transmitter", "beam", "source"),
            new Block("neropower:beam_relay", "beam", "relay"),
            new Block("neropower:beam_receiver", "beam", "sink"),
            new Block("neropower:orbital_receiver", "beam", "sink"),
            new Block("neropower:beam_splitter", "beam", "source"),
            new Block("neropower:phased_array_emitter", "beam", "source"),
            new Block("neropower:circuit_breaker", "grid", "protection"),
            new Block("neropower:load_bank", "grid", "test"),
            new Block("neropower:power_monitor", "grid", "instrument"),
            new Block("neropower:shielding_block", "radiation", "shielding"),
            new Block("neropower:shielding_glass", "radiation", "shielding"));

    /**
     * process is either a plain word such as crafting or fission, or a namespaced id; inputs
     * starting with # are written out as given.
     */
    private record Step(String input, String process, String output) {}

    private record Line(String id, List<Step> steps) {}

    /**
     * The uranium line ends at uranium_pellet, the output of its first step, so its steps form a
     * cycle; the braided line starts from kindled_pellet made at the end of the pallurite line.
     * Anything that chains outputs to inputs has to stop on repeats.
     */
    private static final List<Line> FUEL_LINES = List.of(
            new Line("uranium", List.of(
                    new Step("minecraft:glowstone_dust", "crafting", "neropower:uranium_pellet"),
                    new Step("neropower:uranium_pellet", "crafting", "neropower:fuel_rod"),
                    new Step("neropower:fuel_rod", "fission", "neropower:hot_spent_fuel_rod"),
                    new Step("neropower:hot_spent_fuel_rod", "neropower:spent_fuel_pool", "neropower:spent_fuel_rod"),
                    new Step("neropower:spent_fuel_rod", "nerotech:centrifuging", "neropower:reprocessed_pellet"),
                    new Step("neropower:reprocessed_pellet", "crafting", "neropower:uranium_pellet"))),
            new Line("pallurite", List.of(
                    new Step("#neropower:fertile_sources", "nerotech:centrifuging", "nerolandcore:pallurite_dust"),
                    new Step("minecraft:tuff", "nerotech:centrifuging", "nerolandcore:pallurite_dust"),
                    new Step("nerolandcore:pallurite_dust", "crafting", "neropower:pallurite_pellet"),
                    new Step("neropower:pallurite_pellet", "neropower:breeder_blanket", "neropower:kindled_pellet"))),
            new Line("braided", List.of(
                    new Step("neropower:kindled_pellet", "crafting", "neropower:braided_fuel_rod"),
                    new Step("neropower:braided_fuel_rod", "fission", "neropower:hot_spent_fuel_rod"))),
            new Line("waste", List.of(
                    new Step("neropower:spent_fuel_rod", "neropower:dry_cask", "neropower:spent_fuel_rod"),
                    new Step("neropower:fission_residue", "nerotech:centrifuging", "neropower:beta_capsule"),
                    new Step("neropower:beta_capsule", "neropower:betavoltaic_cell", "neropower:spent_beta_capsule"),
                    new Step("#neropower:vitrifiable", "neropower:vitrifier", "neropower:vitrified_waste"))));

    /**
     * Every call creates new JSON objects, so a caller may change the result without touching the
     * constants.
     */
    static JsonObject build(Tiers tiers) {
        JsonObject out = new JsonObject();
        out.addProperty("section", "catalogue");
        // schema is a constant 2 and does not follow CATALOGUE_VERSION.
        out.addProperty("schema", 2);
        out.addProperty("catalogueVersion", CATALOGUE_VERSION);
        out.addProperty("scope", "public");

        JsonArray blocks = new JsonArray();
        for (Block b : BLOCKS) {
            JsonObject o = new JsonObject();
            o.addProperty("id", b.id());
            o.addProperty("family", b.family());
            o.addProperty("role", b.role());
            blocks.add(o);
        }
        out.add("blocks", blocks);

        JsonArray lines = new JsonArray();
        for (Line line : FUEL_LINES) {
            JsonObject o = new JsonObject();
            o.addProperty("id", line.id());
            JsonArray steps = new JsonArray();
            // Steps keep their list order within each line's steps array.
            for (Step s : line.steps()) {
                JsonObject st = new JsonObject();
                st.addProperty("input", s.input());
                st.addProperty("process", s.process());
                st.addProperty("output", s.output());
                steps.add(st);
            }
            o.add("steps", steps);
            lines.add(o);
        }
        out.add("fuelLines", lines);

        JsonArray storage = new JsonArray();
        // Tier values pass through unchanged; a null tiers argument fails here with a
        // NullPointerException.
        for (Tier t : tiers.rows()) {
            JsonObject o = new JsonObject();
            o.addProperty("kind", t.kind());
            o.addProperty("tier", t.tier());
            o.addProperty("capacity", t.capacity());
            o.addProperty("io", t.io());
            o.addProperty("per", t.per());
            storage.add(o);
        }
        out.add("storageTiers", storage);
        return out;
    }
}
