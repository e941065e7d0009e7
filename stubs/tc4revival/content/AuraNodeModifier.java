// Stand-in for tc4revival's AuraNodeModifier: how fast an aura node recharges.
package tc4revival.content;

public enum AuraNodeModifier {
    BRIGHT(400), PALE(900), FADING(0);

    public final int rechargeTicks; // 0: never

    AuraNodeModifier(int rechargeTicks) { this.rechargeTicks = rechargeTicks; }
}
