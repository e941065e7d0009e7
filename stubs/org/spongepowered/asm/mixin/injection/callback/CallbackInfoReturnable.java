// Stand-in for Mixin's CallbackInfoReturnable: the return value an injection may read and replace.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> {
    private final boolean cancellable;
    private R value;
    private boolean cancelled;

    public CallbackInfoReturnable(boolean cancellable, R value) {
        this.cancellable = cancellable;
        this.value = value;
    }

    public R getReturnValue() { return value; }

    public int getReturnValueI() { return (Integer) value; }

    public void setReturnValue(R value) {
        // Mixin throws its own CancellationException here, not IllegalStateException.
        if (!cancellable) throw new IllegalStateException("setReturnValue on a non-cancellable injection");
        this.value = value;
        cancelled = true;
    }

}
