// Stand-in for tc4revival's portable hole focus.
package tc4revival.content;

public class PortableHoleFocusItem extends WandFocusItem {}
