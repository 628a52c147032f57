// Stand-in for NeoForge's net.neoforged.neoforge.fluids.FluidType (NeroPower build host; not the real class).
package net.neoforged.neoforge.fluids;

/** A fluid's physical properties, shared by its source and flowing forms. */
public class FluidType {
    private final Properties properties;

    /**
     * Unlike NeoForge's FluidType, which copies each property into its own fields and exposes them
     * through getters, this stub only keeps the Properties object and offers no getters.
     */
    public FluidType(Properties properties) {
        this.properties = properties;
    }

    public static final class Properties {
        String descriptionId;
        int density = 1000;
        int viscosity = 1000;
        int temperature = 300;
        public boolean canConvertToSource;
        public boolean canDrown = true;
        public boolean canSwim = true;
        public boolean canPushEntity = true;
        public boolean canExtinguish;

        private Properties() {
        }

        public static Properties create() {
            return new Properties();
        }

        public Properties descriptionId(String descriptionId) {
            this.descriptionId = descriptionId;
            return this;
        }

        public Properties density(int density) {
            this.density = density;
            return this;
        }

        public Properties viscosity(int viscosity) {
            this.viscosity = viscosity;
            return this;
        }

        public Properties temperature(int temperature) {
            this.temperature = temperature;
            return this;
        }

        public Properties canConvertToSource(boolean canConvertToSource) {
            this.canConvertToSource = canConvertToSource;
            return this;
        }

        public Properties canDrown(boolean canDrown) {
            this.canDrown = canDrown;
            return this;
        }

        public Properties canSwim(boolean canSwim) {
            this.canSwim = canSwim;
            return this;
        }

        public Properties canPushEntity(boolean canPushEntity) {
            this.canPushEntity = canPushEntity;
            return this;
        }

        public Properties canExtinguish(boolean canExtinguish) {
            this.canExtinguish = canExtinguish;
            return this;
        }
    }
}
