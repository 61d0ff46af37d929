package stubserver;

/** The tools' calls (top-ups, tickets, bills, face-to-face orders, balance fund, registration). */
public class ToolsHandlers {
	public static void register(Registry r) {
	}
}
