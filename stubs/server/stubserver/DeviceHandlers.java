package stubserver;

/** The calls of the device, activation, QR and WeChat payment, bank-card authentication and Hisense parts. */
public class DeviceHandlers {
	public static void register(Registry r) {
	}
}
