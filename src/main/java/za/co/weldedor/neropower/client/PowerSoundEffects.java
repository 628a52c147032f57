/*
 * Plays client-side sounds for power machines: install registers one instance with
 * PowerClientHook, whose tick receives one machine at a time. tick finds the machine's loop specs
 * and whether it has one-shots, measures the squared distance from the local player, and keeps a
 * Track snapshot per machine in a weak map. One-shots compare the current render state with the
 * last snapshot and fire on transitions. Loops start while their condition holds and the player is
 * near, subject to a per-chunk voice cap held in the voices map. Each started Loop then ticks
 * itself, refreshing volume and pitch and stopping when its machine or condition goes away.
 */
package za.co.weldedor.neropower.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.neropower.backend.DryCaskBlockEntity;
import za.co.weldedor.neropower.backend.VitrifierBlockEntity;
import za.co.weldedor.neropower.beam.BeamSplitterBlockEntity;
import za.co.weldedor.neropower.beam.PhasedArrayEmitterBlockEntity;
import za.co.weldedor.neropower.fission.ReactorControlComputerBlockEntity;
import za.co.weldedor.neropower.generation.FuelCellBlockEntity;
import za.co.weldedor.neropower.grid.CircuitBreakerBlockEntity;
import za.co.weldedor.neropower.grid.LoadBankBlock;
import za.co.weldedor.neropower.grid.LoadBankBlockEntity;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlock;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlockEntity;
import za.co.weldedor.neropower.machine.PowerClientHook;
import za.co.weldedor.neropower.registry.ModSounds;
import za.co.weldedor.neropower.storage.MomentumWheelBlockEntity;
import za.co.weldedor.neropower.storage.SmesControllerBlockEntity;
import za.co.weldedor.neropower.storage.SurgeBankBlock;
import za.co.weldedor.neropower.storage.SurgeBankBlockEntity;
import za.co.weldedor.neropower.turbine.CondenserBlockEntity;
import za.co.weldedor.neropower.turbine.TurbineHelmBlockEntity;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;

/**
 * Client-side sound effects for power machines.
 *
 * <p>Each machine listed in {@link #loopsFor} owns signature loops that play
 * while their condition holds, capped at {@link #VOICES_PER_CHUNK} live loops
 * per chunk. Some machines also fire one-shots on render-state transitions;
 * the first time a machine is seen only primes its snapshot and stays silent.
 */
public final class PowerSoundEffects implements PowerClientHook.Handler {

    /** Per-chunk cap on live loop voices. */
    static final int VOICES_PER_CHUNK = 3;
    // Squared distances: loops start within 16 blocks and stop past 20.
    private static final double HEAR_SQR = 256.0;
    /**
     * The gap between 256 and 400 means a loop started at the 16-block edge keeps playing until
     * the player is past 20 blocks, so it does not stop and restart at the boundary.
     */
    private static final double STOP_SQR = 400.0;
    /**
     * Used only by the volume functions of the run, hum, spin and sizzle loops; other loops supply
     * their own volume.
     */
    private static final float LOOP_VOLUME = 0.6F;
    /**
     * Every one-shot plays at this volume; only its pitch varies.
     */
    private static final float ONE_SHOT_VOLUME = 0.8F;

    /** One signature loop: plays while {@code whileOn} holds for its machine. */
    private static final record LoopSpec(String id,
                                         SoundEvent sound,
                                         Predicate<NeroPowerMachineBlockEntity> whileOn,
                                         ToDoubleFunction<NeroPowerMachineBlockEntity> pitch,
                                         ToDoubleFunction<NeroPowerMachineBlockEntity> volume) {}

    /**
     * One Track per machine, created on first tick; it holds the previous tick's one-shot inputs
     * and the loops started for that machine.
     */
    private static final class Track {
        // Render-state snapshot from the last client tick this machine was
        // seen on: the transition detection every one-shot keys on.
        boolean seen;
        // The machine's main render signal (turbine readout, vitrifier pulse,
        // cask trip flag, surge bank cans or phased array target index).
        int readout;
        /**
         * 1 when the turbine was tripped last tick, else 0; only turbines set it.
         */
        int tripped;
        /**
         * Previous RPM bucket; stays 0 for every machine except turbines.
         */
        int rpm;
        /**
         * Keyed by LoopSpec id, holding the last Loop started for that id; a stopped Loop stays
         * here until tick replaces it.
         */
        final Map<String, Loop> loops = new HashMap<>(2);
    }

    /**
     * Weak keys let a machine that is no longer referenced elsewhere drop its Track without
     * explicit cleanup.
     */
    private final Map<NeroPowerMachineBlockEntity, Track> tracks = new WeakHashMap<>();
    /**
     * Keyed by packed chunk coordinates (see startLoop); each list is pruned of dead loops only
     * when a new loop is about to start in that chunk.
     */
    private final Map<Long, List<Loop>> voices = new HashMap<>();

    /** Wires this handler for power-family machines. */
    public static void install() {
        PowerClientHook.install(new PowerSoundEffects());
    }

    @Override
    public void tick(NeroPowerMachineBlockEntity machine) {
        Level level = machine.getLevel();
        // Only client-side, still-present machines make sound.
        if (level == null || !level.isClientSide() || machine.isRemoved()) {
            return;
        }
        List<LoopSpec> loops = loopsFor(machine);
        boolean oneShots = hasOneShots(machine);
        // Machines with no sounds return here, so they never get a Track.
        if (loops.isEmpty() && !oneShots) {
            return;
        }
        BlockPos pos = machine.getBlockPos();
        Player player = Minecraft.getInstance().player;
        // With no player the distance is infinite, so nothing is heard but one-shot snapshots
        // still update.
        double distance = player == null
            ? Double.MAX_VALUE
            : player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        // E.g. a player 15 blocks away along one axis gives 225 and hears the machine; 17 blocks
        // gives 289 and does not.
        boolean hear = distance <= HEAR_SQR;

        // Created before the hearing check so a machine first seen out of earshot is still primed
        // silently.
        Track t = tracks.computeIfAbsent(machine, k -> new Track());

        // Runs even when not heard, so transitions that happen out of earshot are absorbed into
        // the snapshot rather than played later.
        if (oneShots) {
            oneShots(machine, t, level, pos, hear);
        }
        if (!hear) {
            return;
        }
        // tick never stops loops itself: a Loop stops in its own tick when its condition fails,
        // and this only restarts a spec whose loop is missing, stopped or no longer active in the
        // sound manager.
        for (LoopSpec spec : loops) {
            if (!spec.whileOn().test(machine)) {
                continue;
            }
            Loop playing = t.loops.get(spec.id());
            if (playing == null || playing.isStopped()
                    || !Minecraft.getInstance().getSoundManager().isActive(playing)) {
                startLoop(machine, spec, t, pos);
            }
        }
    }

    /** Machines that fire one-shots on render-state transitions. */
    private static boolean hasOneShots(NeroPowerMachineBlockEntity m) {
        return m instanceof TurbineHelmBlockEntity
            || m instanceof VitrifierBlockEntity || m instanceof DryCaskBlockEntity
            || m instanceof SurgeBankBlockEntity || m instanceof PhasedArrayEmitterBlockEntity;
    }

    /**
     * Reads one readout per machine type; turbines also supply trip and RPM bucket, which stay 0
     * for other types. The final cast relies on hasOneShots having limited m to the five listed
     * types.
     */
    private static void oneShots(NeroPowerMachineBlockEntity m, Track t, Level level,
                                 BlockPos pos, boolean hear) {
        int nTripped = 0;
        int nRpmBucket = 0;
        BlockState state = m.getBlockState();
        int nReadout;
        if (m instanceof TurbineHelmBlockEntity turbine) {
            nReadout = turbine.renderReadout();
            nTripped = turbine.tripped() ? 1 : 0;
            nRpmBucket = turbine.rpmBucket();
        } else if (m instanceof VitrifierBlockEntity) {
            nReadout = m.renderPulse();
        } else if (m instanceof DryCaskBlockEntity) {
            // 1 only when the block's STATUS is TRIPPED; 0 otherwise or when the block lacks that
            // property.
            nReadout = state.hasProperty(NeroPowerMachineBlock.STATUS)
                && state.getValue(NeroPowerMachineBlock.STATUS) == NeroPowerMachineBlock.VisualStatus.TRIPPED
                ? 1 : 0;
        } else if (m instanceof SurgeBankBlockEntity) {
            // Current can count, 0 if the block has no CANS property.
            nReadout = state.hasProperty(SurgeBankBlock.CANS)
                ? state.getValue(SurgeBankBlock.CANS) : 0;
        } else {
            nReadout = ((PhasedArrayEmitterBlockEntity) m).targetIndex();
        }

        if (!t.seen) {
            // First sighting primes the snapshot and stays silent: a machine
            // loading into view is not a transition.
            t.seen = true;
        } else if (hear) {
            // When not heard, no branch runs, but the snapshot below still advances.
            if (m instanceof TurbineHelmBlockEntity) {
                // Trip takes priority over spool and coast in the same tick. Spool fires when
                // readout becomes WORK from a slower rotor, e.g. a previous bucket of 10 plays it
                // and 20 does not. Coast fires when readout leaves WORK for anything but HOT while
                // untripped and still spinning.
                if (nTripped == 1 && t.tripped == 0) {
                    play(level, pos, ModSounds.TURBINE_TRIP.get(), 1.0F);
                } else if (nReadout == TurbineReadoutCodes.WORK && t.readout != TurbineReadoutCodes.WORK
                        && t.rpm < TurbineReadoutCodes.SPOOL_BELOW_BUCKET) {
                    // Fresh spool from a slow rotor: signature whine.
                    play(level, pos, ModSounds.TURBINE_SPOOL.get(), 1.0F);
                } else if (t.readout == TurbineReadoutCodes.WORK && nReadout != TurbineReadoutCodes.WORK
                        && nReadout != TurbineReadoutCodes.HOT
                        && nTripped == 0 && nRpmBucket > 0) {
                    // Coast-down while the rotor is still spinning.
                    play(level, pos, ModSounds.TURBINE_COAST.get(), 1.0F);
                }
            } else if (m instanceof VitrifierBlockEntity) {
                // Any change of the vitrifier pulse value plays a pour.
                if (nReadout != t.readout) {
                    play(level, pos, ModSounds.VITRIFIER_POUR.get(), 1.0F);
                }
            } else if (m instanceof DryCaskBlockEntity) {
                // Fires on the tripped-to-normal edge only, never on tripping.
                if (nReadout == 0 && t.readout == 1) {
                    play(level, pos, ModSounds.CASK_SEAL.get(), 1.0F);
                }
            } else if (m instanceof SurgeBankBlockEntity) {
                // Only a drop in can count snaps; pitch rises with the remaining cans, e.g. going
                // from 4 to 2 gives 0.9 + 0.05 * 2 = 1.0.
                if (nReadout < t.readout) {
                    play(level, pos, ModSounds.SURGE_BANK_SNAP.get(), 0.9F + 0.05F * nReadout);
                }
            } else if (nReadout != t.readout) {
                play(level, pos, ModSounds.PHASED_ARRAY_STEP.get(), 1.0F);
            }
        }

        // Stored every call, heard or not, so each transition is compared against exactly one
        // previous tick.
        t.readout = nReadout;
        t.tripped = nTripped;
        t.rpm = nRpmBucket;
    }

    /**
     * Values compared against the turbine's renderReadout; HOT also drives the overspeed loop in
     * loopsFor.
     */
    private static final class TurbineReadoutCodes {
        static final int WORK = 1;
        static final int HOT = 3;
        /** The spool whine only plays when the previous RPM bucket was below this. */
        static final int SPOOL_BELOW_BUCKET = 18;
    }

    /**
     * Plays at the block centre with no distance delay.
     */
    private static void play(Level level, BlockPos pos,
                             SoundEvent sound, float pitch) {
        level.playLocalSound(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
            sound, SoundSource.BLOCKS, ONE_SHOT_VOLUME, pitch, false);
    }

    private static final List<LoopSpec> NONE = List.of();

    /**
     * Builds fresh specs on each call; lookups still work because Track keys loops by the stable
     * id strings. Each lambda casts to the type its branch matched, since Loop only applies a spec
     * to the machine it was built for.
     */
    private static List<LoopSpec> loopsFor(NeroPowerMachineBlockEntity m) {
        if (m instanceof TurbineHelmBlockEntity) {
            // Run pitch is 0.6 + 0.65 * min(24, bucket) / 24: bucket 12 gives 0.925 and any bucket
            // of 24 or more gives 1.25.
            return List.of(new LoopSpec("overspeed", ModSounds.TURBINE_OVERSPEED.get(),
                    x -> ((TurbineHelmBlockEntity) x).renderReadout() == TurbineReadoutCodes.HOT, x -> 1.0, x -> 1.0),
                new LoopSpec("run", ModSounds.TURBINE_RUN.get(),
                    x -> ((TurbineHelmBlockEntity) x).rpmBucket() > 0 && !((TurbineHelmBlockEntity) x).tripped(),
                    x -> 0.6 + 0.65 * Math.min(24, ((TurbineHelmBlockEntity) x).rpmBucket()) / 24.0,
                    x -> LOOP_VOLUME));
        }
        // The alarm sounds while the block's ALARM property is true.
        if (m instanceof ReactorControlComputerBlockEntity) {
            return List.of(new LoopSpec("alarm", ModSounds.CONTROL_COMPUTER_ALARM.get(),
                PowerSoundEffects::alarmLit, x -> 1.0, x -> 1.0));
        }
        if (m instanceof SmesControllerBlockEntity) {
            // Warn plays at readout 3; hum plays at readout 0 or 1 with charge, pitch 0.8 + 0.4 *
            // charge / 16, so charge 8 gives 1.0.
            return List.of(new LoopSpec("warn", ModSounds.SMES_WARN.get(),
                    x -> ((SmesControllerBlockEntity) x).readoutCode() == 3, x -> 1.0, x -> 0.9),
                new LoopSpec("hum", ModSounds.SMES_HUM.get(), x -> {
                    int r = ((SmesControllerBlockEntity) x).readoutCode();
                    return (r == 0 || r == 1) && ((SmesControllerBlockEntity) x).chargeBucket() > 0;
                }, x -> 0.8 + 0.4 * ((SmesControllerBlockEntity) x).chargeBucket() / 16.0, x -> LOOP_VOLUME));
        }
        if (m instanceof MomentumWheelBlockEntity) {
            // Pitch is 0.5 + bucket / 20, e.g. bucket 10 gives 1.0.
            return List.of(new LoopSpec("spin", ModSounds.MOMENTUM_WHEEL_SPIN.get(),
                x -> ((MomentumWheelBlockEntity) x).chargeBucket() > 0,
                x -> 0.5 + ((MomentumWheelBlockEntity) x).chargeBucket() / 20.0, x -> LOOP_VOLUME));
        }
        if (m instanceof CircuitBreakerBlockEntity) {
            // Load step is clamped to 2..4, so volume stays within 0.6..0.9; step 1 still gives
            // 0.6 and step 5 gives 0.9.
            return List.of(new LoopSpec("strain", ModSounds.BREAKER_STRAIN.get(),
                x -> ((CircuitBreakerBlockEntity) x).readoutCode() == 3, x -> 1.0,
                x -> 0.3 + 0.15 * Math.max(2, Math.min(4, ((CircuitBreakerBlockEntity) x).loadStep()))));
        }
        if (m instanceof LoadBankBlockEntity) {
            // Sizzle starts at heat 2, volume 0.3 + 0.15 * heat, so heat 2 gives 0.6 and heat 4
            // gives 0.9.
            return List.of(new LoopSpec("sizzle", ModSounds.LOAD_BANK_SIZZLE.get(),
                x -> blockInt(x, LoadBankBlock.HEAT) >= 2, x -> 1.0,
                x -> 0.3 + 0.15 * blockInt(x, LoadBankBlock.HEAT)));
        }
        if (m instanceof BeamSplitterBlockEntity) {
            // The fixed-pitch, half-volume loops below each play while one readout or active flag
            // holds.
            return List.of(new LoopSpec("split", ModSounds.BEAM_SPLIT.get(),
                x -> ((BeamSplitterBlockEntity) x).readoutCode() == 1, x -> 1.0, x -> 0.5));
        }
        if (m instanceof FuelCellBlockEntity) {
            return List.of(new LoopSpec("hiss", ModSounds.FUEL_CELL_HISS.get(),
                NeroTechMachineBlockEntity::renderActive, x -> 1.0, x -> 0.5));
        }
        if (m instanceof CondenserBlockEntity) {
            return List.of(new LoopSpec("drip", ModSounds.CONDENSER_DRIP.get(),
                x -> ((CondenserBlockEntity) x).renderReadout() == 1, x -> 1.0, x -> 0.5));
        }
        return NONE;
    }

    private static boolean alarmLit(NeroPowerMachineBlockEntity m) {
        BlockState state = m.getBlockState();
        // False when the block has no ALARM property.
        return state.hasProperty(NeroPowerMachineBlock.ALARM)
            && state.getValue(NeroPowerMachineBlock.ALARM);
    }

    private static int blockInt(NeroPowerMachineBlockEntity m, IntegerProperty property) {
        BlockState state = m.getBlockState();
        // Falls back to 0 when the property is absent, which keeps the sizzle condition false.
        return state.hasProperty(property) ? state.getValue(property) : 0;
    }

    private void startLoop(NeroPowerMachineBlockEntity machine, LoopSpec spec,
                           Track t, BlockPos pos) {
        // Chunk x in the high 32 bits, chunk z in the low 32; the mask stops a negative z from
        // sign-extending over x. E.g. block x = -20 gives chunk -2, z = 35 gives chunk 2.
        long chunk = ((long) (pos.getX() >> 4) << 32) | ((pos.getZ() >> 4) & 0xFFFFFFFFL);
        List<Loop> inChunk = voices.computeIfAbsent(chunk,
            k -> new ArrayList<>(VOICES_PER_CHUNK));
        // Dead voices are dropped before counting so they do not hold slots in the cap.
        inChunk.removeIf(s -> s.isStopped()
            || !Minecraft.getInstance().getSoundManager().isActive(s));
        // At the cap nothing is recorded, so the next tick tries again once a slot frees.
        if (inChunk.size() >= VOICES_PER_CHUNK) {
            return;
        }
        Loop sound = new Loop(spec, machine);
        // Registered in both the machine's Track and the chunk list, replacing any dead Loop under
        // the same id.
        t.loops.put(spec.id(), sound);
        inChunk.add(sound);
        Minecraft.getInstance().getSoundManager().play(sound);
    }

    /** Client {@link net.minecraft.client.resources.sounds.AbstractTickableSoundInstance}:
     *  tracks its machine's live volume/pitch and stops when the machine is
     *  gone, out of range, or no longer qualifies. */
    private static final class Loop extends AbstractTickableSoundInstance {
        private final LoopSpec spec;
        @Nullable
        private NeroPowerMachineBlockEntity machine;

        Loop(LoopSpec spec, NeroPowerMachineBlockEntity machine) {
            // Placed at the block centre, looping with no delay; starting volume and pitch come
            // from the spec so the first frame already matches the machine.
            super(spec.sound(), SoundSource.BLOCKS, SoundInstance.createUnseededRandom());
            this.spec = spec;
            this.machine = machine;
            BlockPos pos = machine.getBlockPos();
            this.x = pos.getX() + 0.5;
            this.y = pos.getY() + 0.5;
            this.z = pos.getZ() + 0.5;
            this.looping = true;
            this.delay = 0;
            this.volume = (float) spec.volume().applyAsDouble(machine);
            this.pitch = (float) spec.pitch().applyAsDouble(machine);
        }

        @Override
        public void tick() {
            NeroPowerMachineBlockEntity m = this.machine;
            Player player = Minecraft.getInstance().player;
            // The getBlockEntity check catches a block entity that was replaced at the same
            // position. Clearing machine lets the stopped sound drop its reference.
            if (m == null || m.isRemoved() || m.getLevel() == null
                    || m.getLevel().getBlockEntity(m.getBlockPos()) != m
                    || !spec.whileOn().test(m)
                    || player == null
                    || player.distanceToSqr(this.x, this.y, this.z) > STOP_SQR) {
                this.machine = null;
                this.stop();
                return;
            }
            // Recomputed every tick, so pitch and volume follow live values such as RPM or charge.
            this.volume = (float) spec.volume().applyAsDouble(m);
            this.pitch = (float) spec.pitch().applyAsDouble(m);
        }
    }
}
