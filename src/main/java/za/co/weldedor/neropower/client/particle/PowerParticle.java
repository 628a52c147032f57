package za.co.weldedor.neropower.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.RandomSource;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerotech.api.MachineSettings;

/**
 * A single quad's worth of drifting particle art.
 *
 * All five effects are the same shape: a sprite that rises with slight
 * drift and fades over its lifetime. {@link Kind} carries the per-effect
 * tuning so one class serves the steam puff, the tall plume, the quench fog,
 * the pool bubble, and the radiation motes.
 */
public class PowerParticle extends SingleQuadParticle {
    private final SpriteSet sprites;
    private final Kind kind;

    protected PowerParticle(ClientLevel level, double x, double y, double z,
                         double xd, double yd, double zd, SpriteSet sprites, Kind kind) {
        super(level, x, y, z, sprites.first());
        this.sprites = sprites;
        this.kind = kind;

        this.xd = xd + (random.nextFloat() - 0.5F) * kind.spread;
        this.yd = yd + kind.rise;
        this.zd = zd + (random.nextFloat() - 0.5F) * kind.spread;

        this.hasPhysics = false;
        this.gravity = 0.0F;
        this.friction = 0.96F;
        this.lifetime = kind.minLife + random.nextInt(kind.maxLife - kind.minLife + 1);
        this.quadSize = kind.minSize + random.nextFloat() * (kind.maxSize - kind.minSize);
        this.setAlpha(kind.alpha);

        this.setSpriteFromAge(sprites);
    }

    @Override
    public Layer getLayer() {
        return Layer.TRANSLUCENT;
    }

    @Override
    public void tick() {
        super.tick();
        if (this.removed) return;
        float t = (float) this.age / Math.max(1, this.lifetime);
        // Hold opaque-ish for most of the life, then a quick tail off.
        this.setAlpha(Math.max(0.0F, kind.alpha * (1.0F - t * t)));
        this.setSpriteFromAge(sprites);
    }

    @Override
    protected int getLightCoords(float partialTick) {
        // Emissive kinds render full-bright; the rest take the world's light.
        return kind.emissive ? 0xF000F0 : super.getLightCoords(partialTick);
    }

    /** Per-effect shape, volume and feel. */
    public enum Kind {
        // name      minLife maxLife minSize maxSize rise   spread alpha  emissive
        STEAM_PUFF      (16, 26, 0.18F, 0.30F,  0.035F, 0.010F, 0.80F, false),
        STEAM_PLUME     (30, 48, 0.28F, 0.45F,  0.060F, 0.012F, 0.75F, false),
        QUENCH_VAPOUR   (24, 36, 0.22F, 0.34F,  0.030F, 0.020F, 0.85F, false),
        POOL_BUBBLE     (8,  14, 0.06F, 0.10F,  0.050F, 0.004F, 0.90F, false),
        RAD_MOTE        (26, 34, 0.05F, 0.08F,  0.008F, 0.004F, 1.0F,  true);

        final int minLife;
        final int maxLife;
        final float minSize;
        final float maxSize;
        final float rise;
        final float spread;
        final float alpha;
        final boolean emissive;

        Kind(int minLife, int maxLife, float minSize, float maxSize,
             float rise, float spread, float alpha, boolean emissive) {
            this.minLife = minLife;
            this.maxLife = maxLife;
            this.minSize = minSize;
            this.maxSize = maxSize;
            this.rise = rise;
            this.spread = spread;
            this.alpha = alpha;
            this.emissive = emissive;
        }
    }

    /**
     * Shared provider behind all five particle types.
     */
    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        private final Kind kind;

        public Provider(SpriteSet sprites, Kind kind) {
            this.sprites = sprites;
            this.kind = kind;
        }

        @Override
        @Nullable
        public Particle createParticle(SimpleParticleType type, ClientLevel level,
                                       double x, double y, double z,
                                       double xd, double yd, double zd, RandomSource random) {
            // The render-animations setting gates every effect at spawn time.
            if (!MachineSettings.renderAnimationsEnabled()) return null;
            return new PowerParticle(level, x, y, z, xd, yd, zd, sprites, kind);
        }
    }
}
