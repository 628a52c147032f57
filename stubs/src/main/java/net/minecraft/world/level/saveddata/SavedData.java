// Stand-in for Minecraft's net.minecraft.world.level.saveddata.SavedData (NeroPower build host; not the real class).
package net.minecraft.world.level.saveddata;

public abstract class SavedData {
    private boolean dirty;

    public void setDirty() {
        this.dirty = true;
    }
}
