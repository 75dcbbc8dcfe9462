package ch.schiller.commons.io;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.annotation.ParametersAreNonnullByDefault;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents a single GPIO output, provides methods for managing the value of this output.
 * <p>
 *     If used on a raspberry pi, the general purpose input and output must be configured and approved by the OS
 *     by writing to the /sys/class/gpio file binding. Because Linux binds are used, this class is not OS independent
 *     and only works for Linux systems.
 * </p>
 * <p>
 *     It's assumed that no two instances of this class deal with the same gpio ID, only one instance at the same time.
 *     If the GPIO cannot be used to its full potential (unsecured access, exceptions while writing), this might be
 *     because another instance is using this GPIO.
 * </p>
 */
@ParametersAreNonnullByDefault
public final class OutputGPIO {

    private static final Logger LOG = LoggerFactory.getLogger(OutputGPIO.class);

    private static final Path DEFAULT_GPIO_BASE_PATH = Paths.get("/sys/class/gpio");
    private static final Charset ASCII_CHARSET = Charset.forName("ASCII");

    private final int gpioId;
    private final Path gpioBasePath;
    private final Path gpioPath;

    /**
     * Creates a new output GPIO for the given id.
     * <p>
     *     If the GPIO is not yet exported to the OS, it will be exported and the direction will be set
     *     to output. Exporting the same GPIO won't affect it's state, as a result, this class must get GPIO instances
     *     with unique ids to get guaranteed results.
     * </p>
     * <p>
     *     Uses {@link #DEFAULT_GPIO_BASE_PATH}
     * </p>
     *
     * @param gpioId ID of the GPIO to be managed
     */
    public OutputGPIO(int gpioId) {
        this(DEFAULT_GPIO_BASE_PATH, gpioId);
    }

    /**
     * See {@link #OutputGPIO(int gpioId)}
     *
     * @param gpioBasePath path where the GPIO can be accessed as a file, usually /sys/class/gpio
     * @param gpioId id of the GPIO that should be controlled by this instance
     */
    public OutputGPIO(Path gpioBasePath, int gpioId) {
        this.gpioBasePath = gpioBasePath;
        this.gpioId = gpioId;
        // For example, gpioId 17 with the default base resolves to /sys/class/gpio/gpio17.
        this.gpioPath = gpioBasePath.resolve(String.format("gpio%d", gpioId));
        ensureGPIOIsExported();
    }

    /**
     * ID of the GPIO that is managed by this instance.
     */
    public int getGpioId() {
        return gpioId;
    }

    private void ensureGPIOIsExported() {
        Path exportPath;
        // Linux sysfs binding: export the GPIO, then configure it as output
        if (!Files.exists(gpioPath)) {
            exportPath = gpioBasePath.resolve("export");
            writeToFile(exportPath, String.valueOf(gpioId));

            // The direction is written after export because the gpio directory appears only once
            // export has succeeded. Failures are logged and return false, so the constructor does
            // not throw here.
            Path directionPath = gpioPath.resolve("direction");
            writeToFile(directionPath, "out");
        }
    }

    /**
     * Set the value of the GPIO to 0 or 1.
     * <p>
     *     Value range is arbitrary if for example only {@code >= 1} means high.
     * </p>
     *
     * @param value value to be set
     * @return true if the value was set, false if an error occurred
     */
    public boolean setValue(boolean value) {
        Path gpioValuePath = gpioPath.resolve("value");
        // Each call opens, writes and closes the value file, so no handle is kept between calls.
        return writeToFile(gpioValuePath, value ? "1" : "0");
    }

    private boolean writeToFile(Path file, String value) {
        try (OutputStream output = Files.newOutputStream(file)) {
            // sysfs takes plain ASCII text such as "17", "out" or "1".
            output.write(value.getBytes(ASCII_CHARSET));
            output.flush();
            return true;
        } catch (IOException ex) {
            // IO failures are logged with the GPIO id and reported as false rather than thrown.
            LOG.error("Error while writing to GPIO {}", gpioId, ex);
            return false;
        }
    }

    @Override
    public String toString() {
        return "OutputGPIO{" +
                "gpioId=" + gpioId +
                ", gpioPath=" + gpioPath +
                '}';
    }
}
