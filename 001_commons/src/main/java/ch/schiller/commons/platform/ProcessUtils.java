package ch.schiller.commons.platform;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ProcessUtils {

    private ProcessUtils() {
    }


    /**
     * Forks a process, waits for it to finish and gives back all output lines of that process.
     *
     * @param executableFile fully qualified path to the program/application to execute
     * @param parameters     parameters given to the executable
     * @return output of the executable program
     * @throws IOException if the process fails to run, returns a non-zero exit value or is interrupted
     */
    public static List<String> forkAndWait(Path executableFile, String... parameters) throws IOException {
        // Only an existing file gets the executable bit. The result of setExecutable is ignored,
        // so a failure surfaces when start throws.
        if (Files.exists(executableFile) && !Files.isExecutable(executableFile)) {
            executableFile.toFile().setExecutable(true);
        }

        final List<String> command = new ArrayList<>();
        command.add(executableFile.toAbsolutePath().toString());
        // A null varargs array is accepted and means no arguments.
        if (parameters != null) {
            command.addAll(Arrays.asList(parameters));
        }

        final ProcessBuilder builder = new ProcessBuilder(command);
        // stderr is merged into stdout so one reader drains everything. Reading to end of stream
        // before waitFor keeps the child from blocking on a full pipe.
        builder.redirectErrorStream(true);
        final Process process = builder.start();
        // Output is decoded with the platform default charset.
        try (BufferedReader processReader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            final List<String> output = new ArrayList<>();
            String line;
            while ((line = processReader.readLine()) != null) {
                output.add(line);
            }

            final int exitNumber = process.waitFor();
            if (exitNumber != 0) {
                throw new IOException(String.format("Process return value indicates error: %d%nOutput:%n%s", exitNumber, String.join("\n", output)));
            }

            process.destroy();
            return output;
        } catch (final InterruptedException ex) {
            // Restores the interrupt flag before converting the interrupt into an IOException.
            Thread.currentThread().interrupt();
            throw new IOException("Error while running process " + command, ex);
        }
    }

}
