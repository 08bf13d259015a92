/*
 * Stand-in for the Android serial port library (android.serialport.SerialPort), whose native part
 * can't load here. Only the members com.evvivik's SerialPortReader calls. It opens the real tty
 * path with plain file streams; baud rate and parity are not set (the line settings stay as the
 * tty has them, e.g. the raw pty of the reader simulator).
 */
package android.serialport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SerialPort {

    private FileInputStream inputStream;
    private FileOutputStream outputStream;

    private SerialPort(File device) throws IOException {
        inputStream = new FileInputStream(device);
        outputStream = new FileOutputStream(device);
    }

    public static Builder newBuilder(String devicePath, int baudrate, int parity) {
        return new Builder(devicePath);
    }

    public FileInputStream getInputStream() {
        return inputStream;
    }

    public FileOutputStream getOutputStream() {
        return outputStream;
    }

    public void close() {
        try {
            inputStream.close();
            outputStream.close();
        } catch (IOException ignored) {
        }
    }

    public static class Builder {
        private final String devicePath;

        private Builder(String devicePath) {
            this.devicePath = devicePath;
        }

        public SerialPort build() throws IOException {
            return new SerialPort(new File(devicePath));
        }
    }
}
