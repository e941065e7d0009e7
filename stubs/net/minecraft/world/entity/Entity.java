// Stand-in for Minecraft's Entity: the members velneno calls, plus position, box, simple movement and saving.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public abstract class Entity {
    public enum RemovalReason { KILLED, DISCARDED, CHANGED_DIMENSION }
    public enum MovementEmission { NONE, SOUNDS, EVENTS, ALL }

    private final EntityType<?> type;
    private Level level;
    private double x, y, z;
    private Vec3 motion = Vec3.f_82478_;
    private float yRot, xRot;
    private AABB box;
    private boolean onGround, noGravity, shiftKeyDown;
    private RemovalReason removalReason;
    private UUID uuid = UUID.randomUUID();
    private CompoundTag persistentData;
    private int portalCooldown;
    public double walkDist;
    public int f_19797_; // tickCount
    public int f_19802_; // invulnerableTime
    public boolean f_19862_; // horizontalCollision
    protected final RandomSource f_19796_ = RandomSource.create(); // random
    protected final SynchedEntityData f_19804_; // entityData

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        f_19804_ = new SynchedEntityData(this);
        m_6034_(0, 0, 0);
        m_8097_();
    }

    protected abstract void m_8097_(); // defineSynchedData
    public abstract void m_7378_(CompoundTag tag); // readAdditionalSaveData
    public abstract void m_7380_(CompoundTag tag); // addAdditionalSaveData

    public Level m_9236_() { return level; } // level
    public EntityType<?> m_6095_() { return type; } // getType
    public UUID m_20148_() { return uuid; } // getUUID
    public Component m_5446_() { return type.m_20676_(); } // getDisplayName
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public MinecraftServer m_20194_() { return level.m_7654_(); } // getServer
    public RandomSource m_217043_() { return f_19796_; } // getRandom
    public DamageSources m_269291_() { return level.m_269111_(); } // damageSources

    // position and box
    public double m_20185_() { return x; } // getX
    public double m_20186_() { return y; } // getY
    public double m_20189_() { return z; } // getZ
    public Vec3 m_20182_() { return new Vec3(x, y, z); } // position
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); } // blockPosition
    public AABB m_20191_() { return box; } // getBoundingBox
    public float m_20206_() { return type.height; } // getBbHeight
    public float m_20192_() { return type.height * 0.85F; } // getEyeHeight
    public Vec3 m_146892_() { return new Vec3(x, y + m_20192_(), z); } // getEyePosition
    public void m_6034_(double x, double y, double z) { // setPos
        this.x = x; this.y = y; this.z = z;
        double w = type.width / 2;
        box = new AABB(x - w, y, z - w, x + w, y + type.height, z + w);
    }
    public void m_146884_(Vec3 pos) { m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); } // setPos
    public void m_7678_(double x, double y, double z, float yRot, float xRot) { m_6034_(x, y, z); this.yRot = yRot; this.xRot = xRot; } // moveTo
    public double m_20275_(double x, double y, double z) { // distanceToSqr
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public double m_20238_(Vec3 v) { return m_20275_(v.f_82479_, v.f_82480_, v.f_82481_); } // distanceToSqr
    public double m_20280_(Entity e) { return m_20275_(e.x, e.y, e.z); } // distanceToSqr

    // rotation
    public float m_146908_() { return yRot; } // getYRot
    public float m_146909_() { return xRot; } // getXRot
    public void m_146922_(float yRot) { this.yRot = yRot; } // setYRot
    public void setXRot(float xRot) { this.xRot = xRot; }
    public Vec3 m_20154_() { // getLookAngle
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    // motion
    public Vec3 m_20184_() { return motion; } // getDeltaMovement
    public void m_20256_(Vec3 motion) { this.motion = motion; } // setDeltaMovement
    public void m_20334_(double x, double y, double z) { motion = new Vec3(x, y, z); } // setDeltaMovement
    public boolean m_20096_() { return onGround; } // onGround
    public boolean m_20068_() { return noGravity; } // isNoGravity
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; } // setNoGravity
    /**
     * Only the fluid in the block at the entity's feet is checked, at call time; Minecraft tests
     * water over the whole box and caches the result each tick.
     */
    public boolean m_20069_() { // isInWater
        var fluid = level.m_6425_(m_20183_());
        return !fluid.m_76178_() && fluid.m_76152_().m_6212_(Fluids.f_76193_);
    }
    protected MovementEmission m_142319_() { return MovementEmission.ALL; } // getMovementEmission

    // Moves by the vector, stopping at blocks with a collision shape (no further physics).
    public void m_6478_(MoverType mover, Vec3 v) { // move
        double nx = x + v.f_82479_, ny = y + v.f_82480_, nz = z + v.f_82481_;
        // Collision here tests single points (the target column just above the feet, the block at
        // the new feet, the block at head height), not the whole box as Minecraft's move does, and
        // there is no stepping up.
        f_19862_ = (v.f_82479_ != 0 || v.f_82481_ != 0) && solid(nx, y + 0.01, nz) != null;
        if (f_19862_) { nx = x; nz = z; }
        VoxelShape below = v.f_82480_ < 0 ? solid(nx, ny, nz) : null;
        onGround = below != null || v.f_82480_ == 0 && onGround;
        if (below != null) ny = Math.floor(ny) + below.maxY();
        if (below != null || v.f_82480_ > 0 && solid(nx, ny + type.height, nz) != null) {
            if (v.f_82480_ > 0) ny = y;
            motion = new Vec3(motion.f_82479_, 0, motion.f_82481_);
        }
        if (m_142319_() != MovementEmission.NONE && onGround) walkDist += Math.hypot(nx - x, nz - z);
        m_6034_(nx, ny, nz);
        checkInsideBlocks();
    }

    // Tells each block the entity's box is in that the entity is inside it.
    public void checkInsideBlocks() {
        AABB b = box.m_82400_(-1.0E-7);
        for (int bx = (int) Math.floor(b.f_82288_); bx <= (int) Math.floor(b.f_82291_); bx++)
            for (int by = (int) Math.floor(b.f_82289_); by <= (int) Math.floor(b.f_82292_); by++)
                for (int bz = (int) Math.floor(b.f_82290_); bz <= (int) Math.floor(b.f_82293_); bz++) {
                    if (m_213877_()) return;
                    BlockPos pos = new BlockPos(bx, by, bz);
                    BlockState state = level.m_8055_(pos);
                    state.m_60734_().m_7892_(state, level, pos, this);
                }
    }

    private VoxelShape solid(double x, double y, double z) {
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        VoxelShape shape = level.m_8055_(pos).m_60812_(level, pos);
        return shape.m_83281_() ? null : shape;
    }

    // First block with a collision shape between two points, or null.
    public BlockHitResult clip(Vec3 from, Vec3 to) {
        Vec3 d = to.m_82546_(from);
        // The ray is sampled eight times per block of length, so a length-3 ray is checked at 24
        // points, instead of being traced exactly as Minecraft does, and any non-empty collision
        // shape counts as a hit wherever the sample falls in it.
        int steps = Math.max(1, (int) Math.ceil(d.m_82553_() * 8));
        BlockPos last = BlockPos.m_274446_(from);
        for (int i = 1; i <= steps; i++) {
            Vec3 p = from.m_82549_(d.m_82490_((double) i / steps));
            BlockPos pos = BlockPos.m_274446_(p);
            if (!pos.equals(last) && solid(p.f_82479_, p.f_82480_, p.f_82481_) != null) {
                Direction face = pos.m_123341_() != last.m_123341_() ? (d.f_82479_ > 0 ? Direction.WEST : Direction.EAST)
                        : pos.m_123342_() != last.m_123342_() ? (d.f_82480_ > 0 ? Direction.DOWN : Direction.UP)
                        : d.f_82481_ > 0 ? Direction.NORTH : Direction.SOUTH;
                return new BlockHitResult(p, face, pos, false);
            }
            last = pos;
        }
        return null;
    }

    public HitResult m_19907_(double distance, float partialTick, boolean fluids) { // pick
        // partialTick and fluids are ignored here, so fluids never stop the ray; Minecraft uses
        // them for the eye position and for fluid hits.
        Vec3 from = m_146892_(), to = from.m_82549_(m_20154_().m_82490_(distance));
        BlockHitResult hit = clip(from, to);
        return hit != null ? hit : BlockHitResult.miss(to, Direction.UP, BlockPos.m_274446_(to));
    }

    // ticking
    public void m_8119_() { m_6075_(); } // tick
    public void m_6075_() { // baseTick
        f_19797_++;
        if (portalCooldown > 0) portalCooldown--;
        if (y < level.m_141937_() - 64) m_146870_();
    }
    public boolean m_20092_() { return portalCooldown > 0; } // isOnPortalCooldown
    public void m_287199_(int ticks) { portalCooldown = ticks; } // setPortalCooldown

    // removal
    public void m_146870_() { remove(RemovalReason.DISCARDED); } // discard
    public void remove(RemovalReason reason) { if (removalReason == null) removalReason = reason; }
    public boolean m_213877_() { return removalReason != null; } // isRemoved
    public RemovalReason m_146911_() { return removalReason; } // getRemovalReason
    public boolean m_6084_() { return removalReason == null; } // isAlive

    // interaction
    public boolean m_6469_(DamageSource source, float amount) { return false; } // hurt
    public void m_6123_(Player player) {} // playerTouch
    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public boolean m_6144_() { return shiftKeyDown; } // isShiftKeyDown
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public boolean m_5833_() { return false; } // isSpectator
    public void m_213846_(Component message) {} // sendSystemMessage
    public Packet<ClientGamePacketListener> m_5654_() { return null; } // getAddEntityPacket
    protected SoundSource soundSource() { return SoundSource.NEUTRAL; }
    public void m_5496_(SoundEvent sound, float volume, float pitch) { // playSound
        if (sound != null) level.m_6263_(null, x, y, z, sound, soundSource(), volume, pitch);
    }

    public ItemEntity m_19983_(ItemStack stack) { // spawnAtLocation
        if (stack.m_41619_() || level.f_46443_) return null;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        item.setDefaultPickUpDelay();
        level.m_7967_(item);
        return item;
    }

    public Entity m_5489_(ServerLevel destination) { // changeDimension
        if (m_213877_()) return null;
        // The copy keeps the same coordinates and no travel event is posted, whereas Minecraft
        // places it by the destination's portal rules and Forge can cancel the move.
        Entity copy = type.m_20615_(destination);
        if (copy == null) return null;
        copy.load(saveWithoutId(new CompoundTag()));
        copy.m_20256_(motion);
        destination.m_7967_(copy);
        remove(RemovalReason.CHANGED_DIMENSION);
        return copy;
    }

    // saving
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Saved data uses separate X, Y, Z, MotionX, Yaw and Pitch keys here; Minecraft writes
        // Pos, Motion and Rotation as lists, so tags from one do not load in the other.
        tag.m_128347_("X", x); tag.m_128347_("Y", y); tag.m_128347_("Z", z);
        tag.m_128347_("MotionX", motion.f_82479_); tag.m_128347_("MotionY", motion.f_82480_); tag.m_128347_("MotionZ", motion.f_82481_);
        tag.m_128347_("Yaw", yRot); tag.m_128347_("Pitch", xRot);
        tag.m_128379_("OnGround", onGround); tag.m_128379_("NoGravity", noGravity);
        tag.m_128362_("UUID", uuid);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }
    public void load(CompoundTag tag) {
        m_6034_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"));
        motion = new Vec3(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        yRot = (float) tag.m_128459_("Yaw"); xRot = (float) tag.m_128459_("Pitch");
        onGround = tag.m_128471_("OnGround"); noGravity = tag.m_128471_("NoGravity");
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData");
        m_7378_(tag);
    }

    // Forge additions
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }
    public boolean isMultipartEntity() { return false; }
    /**
     * This always gives empty here, while Forge's Entity answers from the capabilities attached to
     * it.
     */
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) { return LazyOptional.empty(); }
    public <T> LazyOptional<T> getCapability(Capability<T> cap) { return getCapability(cap, null); }

    @Override public String toString() { return getClass().getSimpleName() + "[" + x + ", " + y + ", " + z + "]"; }
}
