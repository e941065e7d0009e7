package velneno.logic;

/** Translates mouse clicks on a requisition slot into signed request changes. */
public class RequisitionControls {
	/** Left click adds and right click removes a stack with Shift, ten with Control, or one otherwise. */
	public static int delta(int button, boolean shift, boolean control, int maxStack) {
		if (button != 0 && button != 1)
			return 0;

		int amount = shift ? Math.max(1, Math.min(64, maxStack)) : control ? 10 : 1;
		return button == 0 ? amount : -amount;
	}

	/** Removals are limited to the pending amount; additions to stock not yet pending, unless on a demand slot or with Alt. */
	public static int limit(int delta, boolean demandSlot, boolean alt, long stock, long pending) {
		if (delta < 0)
			return -(int) Math.min(-(long) delta, Math.max(0, pending));
		return demandSlot || alt ? delta : (int) Math.min(delta, Math.max(0, stock - pending));
	}
}
