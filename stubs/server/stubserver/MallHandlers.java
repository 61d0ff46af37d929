package stubserver;

/** The mall's calls (shop, products, specs, orders, carts, adverts). */
public class MallHandlers {
	public static void register(Registry r) {
	}
}
