// Stand-in for the firmware-upload library's upload settings of a board (the library is not
// served): name, microcontroller, baud rate, protocol, the three reset strings and a delay in ms.
package ArduinoUploader.b;

public class a_2 {
    private final String name;
    private final b_2 mcu;
    private final int baudRate;
    private final c_2 protocol;
    private String preOpenReset;
    private String postOpenReset;
    private String closeReset;
    private int sleepAfterOpen;

    public a_2(String name, b_2 mcu, int baudRate, c_2 protocol) {
        this.name = name;
        this.mcu = mcu;
        this.baudRate = baudRate;
        this.protocol = protocol;
    }

    public String a() {
        return name;
    }

    public b_2 b() {
        return mcu;
    }

    public int c() {
        return baudRate;
    }

    public c_2 j() {
        return protocol;
    }

    public String d() {
        return preOpenReset;
    }

    public String e() {
        return postOpenReset;
    }

    public String f() {
        return closeReset;
    }

    public void a(String preOpenReset) {
        this.preOpenReset = preOpenReset;
    }

    public void b(String postOpenReset) {
        this.postOpenReset = postOpenReset;
    }

    public void c(String closeReset) {
        this.closeReset = closeReset;
    }

    public void a(int sleepAfterOpen) {
        this.sleepAfterOpen = sleepAfterOpen;
    }
}
