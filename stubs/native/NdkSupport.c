/*
 * Stand-in for libNdkSupport, the native library behind com.milerio.transport.NdkSupport (outside code
 * that can't be had). It does the work of the entries the SDK calls: raw termios serial ports, TCP and
 * UDP clients (a handle is the file descriptor), CalCRC16, and the Set*Value entries that write into
 * the boxed object passed in. The power entries answer -1, as on a machine without that hardware.
 * Built by the pom with gcc into ${build.dir}/native/libNdkSupport.so.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <netdb.h>
#include <poll.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <termios.h>
#include <unistd.h>

#define NDK(ret, name) JNIEXPORT ret JNICALL Java_com_milerio_transport_NdkSupport_##name
#define NO_HARDWARE(name) NDK(jint, name)(JNIEnv *env, jclass cls) { return -1; }

NDK(jint, CalCRC16)(JNIEnv *env, jclass cls, jbyteArray data, jint off, jint len)
{
    jbyte *p = malloc(len > 0 ? len : 1);
    int crc = len == 0 ? 0 : 0xFFFF;
    (*env)->GetByteArrayRegion(env, data, off, len, p);  /* throws on a range outside the array */
    for (int i = 0; i < len && !(*env)->ExceptionCheck(env); i++) {
        crc ^= p[i] & 0xFF;
        for (int j = 0; j < 8; j++) crc = (crc & 1) ? (crc >> 1) ^ 0x8408 : crc >> 1;
    }
    free(p);
    return crc;
}

static jfieldID value_field(JNIEnv *env, jobject box, const char *sig)
{
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, box), "value", sig);
}

NDK(void, SetByteValue)(JNIEnv *env, jclass cls, jobject box, jbyte v)
{
    if (box) (*env)->SetByteField(env, box, value_field(env, box, "B"), v);
}

NDK(void, SetIntegerValue)(JNIEnv *env, jclass cls, jobject box, jint v)
{
    if (box) (*env)->SetIntField(env, box, value_field(env, box, "I"), v);
}

NDK(void, SetLongValue)(JNIEnv *env, jclass cls, jobject box, jlong v)
{
    if (box) (*env)->SetLongField(env, box, value_field(env, box, "J"), v);
}

/* Writes all bytes, waiting while the descriptor is full: 0, or -2 on an error. */
static jint send_all(JNIEnv *env, jlong h, jbyteArray buf, jint off, jint size)
{
    jbyte *data = (*env)->GetByteArrayElements(env, buf, NULL);
    jint done = 0, result = 0;
    if (off < 0 || size < 0 || off + size > (*env)->GetArrayLength(env, buf)) result = -2;
    while (result == 0 && done < size) {
        ssize_t n = write((int) h, data + off + done, size - done);
        if (n > 0) {
            done += n;
        } else if (n < 0 && (errno == EAGAIN || errno == EINTR)) {
            struct pollfd pfd = { (int) h, POLLOUT, 0 };
            if (poll(&pfd, 1, 1000) <= 0) result = -2;
        } else {
            result = -2;
        }
    }
    (*env)->ReleaseByteArrayElements(env, buf, data, JNI_ABORT);
    return result;
}

/* Reads what is there without waiting: the count, 0 when nothing is pending, -2 on an error (or on
 * end of stream when eof_is_error). */
static jint recv_some(JNIEnv *env, jlong h, jbyteArray buf, jint size, int eof_is_error)
{
    jint len = (*env)->GetArrayLength(env, buf);
    if (size > len) size = len;
    if (size <= 0) return 0;
    jbyte *tmp = malloc(size);
    ssize_t n = read((int) h, tmp, size);
    if (n > 0) (*env)->SetByteArrayRegion(env, buf, 0, n, tmp);
    free(tmp);
    if (n < 0) return (errno == EAGAIN || errno == EINTR) ? 0 : -2;
    return (n == 0 && eof_is_error) ? -2 : (jint) n;
}

/* Drops pending input on a socket. */
static jint drain(jlong h)
{
    char tmp[512];
    while (recv((int) h, tmp, sizeof tmp, MSG_DONTWAIT) > 0) {
    }
    return 0;
}

/* A handle is the descriptor in its low 32 bits and the descriptor's generation in the high ones, so
 * a handle that was never opened (0 after a failed open) or was closed already (again from a
 * finalizer, perhaps after the descriptor was reused) closes nothing. */
#define MAX_FD 4096
static unsigned int generation[MAX_FD];
static unsigned char is_open[MAX_FD];

static jlong new_handle(int fd)
{
    if (fd >= MAX_FD) return fd;
    is_open[fd] = 1;
    return (jlong) ++generation[fd] << 32 | fd;
}

static jint close_handle(jlong h)
{
    int fd = (int) (h & 0xFFFFFFFF);
    if (fd < 0 || fd >= MAX_FD || !is_open[fd] || generation[fd] != (unsigned int) (h >> 32)) return -2;
    is_open[fd] = 0;
    return close(fd) == 0 ? 0 : -2;
}

static speed_t baud_code(int baud)
{
    static const int rates[] = { 1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200, 230400, 460800, 921600 };
    static const speed_t codes[] = { B1200, B2400, B4800, B9600, B19200, B38400, B57600, B115200, B230400,
                                     B460800, B921600 };
    for (unsigned i = 0; i < sizeof rates / sizeof rates[0]; i++)
        if (rates[i] == baud) return codes[i];
    return B0;
}

/* Opens DevName as a raw tty: baud, and ex_param as "8E1" (data bits, parity N/E/O, stop bits). */
/* A pseudo-terminal drops PARENB, so once a port is set up for a parity frame, setting it again changes
   nothing and fails with EINVAL: the port then has the settings asked for, parity aside. */
static int set_but_parity(int fd, const struct termios *want)
{
    struct termios now;
    tcflag_t mask = ~(tcflag_t) (PARENB | PARODD);
    return tcgetattr(fd, &now) == 0 && now.c_iflag == want->c_iflag && now.c_oflag == want->c_oflag
            && now.c_lflag == want->c_lflag && (now.c_cflag & mask) == (want->c_cflag & mask)
            && cfgetispeed(&now) == cfgetispeed(want) && cfgetospeed(&now) == cfgetospeed(want);
}

NDK(jint, COMOpen)(JNIEnv *env, jclass cls, jstring dev, jint baud, jstring ex, jobject handle)
{
    char frame[8] = "8N1";
    if (ex) {
        const char *s = (*env)->GetStringUTFChars(env, ex, NULL);
        if (strlen(s) >= 3) memcpy(frame, s, 3);
        (*env)->ReleaseStringUTFChars(env, ex, s);
    }
    speed_t speed = baud_code(baud);
    const char *path = (*env)->GetStringUTFChars(env, dev, NULL);
    int fd = speed == B0 ? -1 : open(path, O_RDWR | O_NOCTTY | O_NONBLOCK);
    (*env)->ReleaseStringUTFChars(env, dev, path);
    struct termios t;
    if (fd < 0) return -2;
    if (tcgetattr(fd, &t) != 0) {
        close(fd);
        return -2;
    }
    cfmakeraw(&t);
    t.c_cflag &= ~(CSIZE | PARENB | PARODD | CSTOPB | CRTSCTS);
    t.c_cflag |= CLOCAL | CREAD | (frame[0] == '5' ? CS5 : frame[0] == '6' ? CS6 : frame[0] == '7' ? CS7 : CS8);
    if (frame[1] == 'E' || frame[1] == 'e') t.c_cflag |= PARENB;
    if (frame[1] == 'O' || frame[1] == 'o') t.c_cflag |= PARENB | PARODD;
    if (frame[2] == '2') t.c_cflag |= CSTOPB;
    t.c_cc[VMIN] = 0;
    t.c_cc[VTIME] = 0;
    cfsetispeed(&t, speed);
    cfsetospeed(&t, speed);
    if (tcsetattr(fd, TCSANOW, &t) != 0 && !set_but_parity(fd, &t)) {
        close(fd);
        return -2;
    }
    tcflush(fd, TCIOFLUSH);
    Java_com_milerio_transport_NdkSupport_SetLongValue(env, cls, handle, new_handle(fd));
    return 0;
}

NDK(jint, COMSendBuffer)(JNIEnv *env, jclass cls, jlong h, jbyteArray buf, jint off, jint size)
{
    return send_all(env, h, buf, off, size);
}

NDK(jint, COMRecvBuffer)(JNIEnv *env, jclass cls, jlong h, jbyteArray buf, jint size)
{
    return recv_some(env, h, buf, size, 0);
}

NDK(jint, COMIoflush)(JNIEnv *env, jclass cls, jlong h)
{
    return tcflush((int) h, TCIFLUSH) == 0 ? 0 : -2;
}

NDK(jint, COMClose)(JNIEnv *env, jclass cls, jlong h)
{
    return close_handle(h);
}

/* Connects a socket of the given type to host:port (TCP waits up to 3 s); the descriptor, or -1. */
static int connect_to(JNIEnv *env, jstring host, jint port, int type)
{
    struct addrinfo hints = { 0 }, *ai;
    char service[16];
    int fd = -1;
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = type;
    snprintf(service, sizeof service, "%d", port);
    const char *name = (*env)->GetStringUTFChars(env, host, NULL);
    int err = getaddrinfo(name, service, &hints, &ai);
    (*env)->ReleaseStringUTFChars(env, host, name);
    if (err != 0) return -1;
    fd = socket(ai->ai_family, type, 0);
    if (fd >= 0) {
        fcntl(fd, F_SETFL, O_NONBLOCK);
        if (connect(fd, ai->ai_addr, ai->ai_addrlen) != 0) {
            struct pollfd pfd = { fd, POLLOUT, 0 };
            int soerr = 0;
            socklen_t l = sizeof soerr;
            if (errno != EINPROGRESS || poll(&pfd, 1, 3000) <= 0
                    || getsockopt(fd, SOL_SOCKET, SO_ERROR, &soerr, &l) != 0 || soerr != 0) {
                close(fd);
                fd = -1;
            }
        }
    }
    freeaddrinfo(ai);
    return fd;
}

static jint open_client(JNIEnv *env, jstring host, jint port, jlongArray handle, int type)
{
    int fd = connect_to(env, host, port, type);
    if (fd < 0) return -2;
    jlong h = new_handle(fd);
    (*env)->SetLongArrayRegion(env, handle, 0, 1, &h);
    return 0;
}

NDK(jint, TCPClientOpen)(JNIEnv *env, jclass cls, jstring host, jint port, jlongArray handle)
{
    return open_client(env, host, port, handle, SOCK_STREAM);
}

NDK(jint, TCPClientSendBuffer)(JNIEnv *env, jclass cls, jlong h, jbyteArray buf, jint off, jint size)
{
    return send_all(env, h, buf, off, size);
}

NDK(jint, TCPClientRecvBuffer)(JNIEnv *env, jclass cls, jlong h, jbyteArray buf, jint size)
{
    return recv_some(env, h, buf, size, 1);
}

NDK(jint, TCPClientIoflush)(JNIEnv *env, jclass cls, jlong h)
{
    return drain(h);
}

NDK(jint, TCPClientClose)(JNIEnv *env, jclass cls, jlong h)
{
    return close_handle(h);
}

NDK(jint, UDPOpen)(JNIEnv *env, jclass cls, jstring host, jint port, jlongArray handle)
{
    return open_client(env, host, port, handle, SOCK_DGRAM);
}

NDK(jint, UDPSendBuffer)(JNIEnv *env, jclass cls, jlong h, jbyteArray buf, jint off, jint size)
{
    return send_all(env, h, buf, off, size);
}

NDK(jint, UDPRecvBuffer)(JNIEnv *env, jclass cls, jlong h, jbyteArray buf, jint size)
{
    return recv_some(env, h, buf, size, 0);
}

NDK(jint, UDPIoflush)(JNIEnv *env, jclass cls, jlong h)
{
    return drain(h);
}

NDK(jint, UDPClose)(JNIEnv *env, jclass cls, jlong h)
{
    return close_handle(h);
}

NO_HARDWARE(AH2208Init)
NO_HARDWARE(AH2209Boostup)
NO_HARDWARE(AH2209Boostdown)
NO_HARDWARE(AH2209Apintup)
NO_HARDWARE(AH2209Apintdown)
NO_HARDWARE(AH2209Multiup)
NO_HARDWARE(AH2209Multidown)
