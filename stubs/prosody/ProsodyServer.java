package prosody;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the app's chat server: Debian's prosody on this machine, driven through
 * stubs/prosody/start.sh (config prosody.cfg.lua beside it). {@link #create} has the shape of the
 * backend stand-in's chat-account hook, so the backend makes each signed-up user's chat account
 * with it: {@code new Backend(prosody::create)}.
 */
public final class ProsodyServer {
    private final File script;
    private final File dir;
    private final int port;

    private ProsodyServer(File script, File dir, int port) {
        this.script = script;
        this.dir = dir;
        this.port = port;
    }

    /** Starts prosody on 127.0.0.1:port with its data in dir, and waits until the port answers. */
    public static ProsodyServer start(File dir, int port) throws IOException, InterruptedException {
        ProsodyServer server = new ProsodyServer(new File("stubs/prosody/start.sh").getAbsoluteFile(), dir, port);
        server.run("start");
        return server;
    }

    public int getPort() {
        return port;
    }

    /** Creates the chat account of a user (renews its password when it exists). */
    public void create(long userId, String password) throws IOException, InterruptedException {
        run("register", String.valueOf(userId), password);
    }

    public void stop() throws IOException, InterruptedException {
        run("stop");
    }

    private void run(String... args) throws IOException, InterruptedException {
        String[] command = new String[args.length + 1];
        command[0] = script.getPath();
        System.arraycopy(args, 0, command, 1, args.length);
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        builder.environment().put("PROSODY_DIR", dir.getAbsolutePath());
        builder.environment().put("PROSODY_PORT", String.valueOf(port));
        File output = new File(dir, "start-" + args[0] + ".log");
        dir.mkdirs();
        Process process = builder.redirectOutput(output).start();
        if (!process.waitFor(30, TimeUnit.SECONDS) || process.exitValue() != 0) {
            process.destroy();
            throw new IOException("start.sh " + String.join(" ", args) + " failed: "
                    + new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8));
        }
    }
}
