/*
 * Logs formatted messages to the libGDX console and to local files, and while debug mode is on
 * also draws recent error text over the game screen. A single instance is built when the class
 * loads, and its constructor calls configFile, which opens the files under logs/ and writes a
 * start header, so Gdx.files must already be available by then. Each level method checks the
 * configured level, builds the line with getMessage (filling each {} in order) and sends it to
 * Gdx.app.log and log.txt. Error methods also pass the text to logToBatch, which splits it into a
 * bounded queue that logToDebugBatch draws later. Both of those methods do nothing until
 * initDebugMode has run, and both lock on the shared UI batch.
 */
package com.elmemex.greenheat.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class LoggerExt {
    /**
     * One queued on-screen chunk, with the coordinates recorded when it was queued.
     */
    private static final class BatchLogMessage{
        String msg;
        int x, y;

        public BatchLogMessage(String msg, int x, int y) {
            this.msg = msg;
            this.x = x;
            this.y = y;
        }


    }
    /**
     * Holds at most 22 chunks, and logToBatch drops the oldest when it is full; logToDebugBatch
     * draws them from y=470 downward in 20-pixel steps, so the 22nd lands at y=50.
     */
    private BlockingQueue<BatchLogMessage> msgs = new LinkedBlockingQueue<>(22);
    private static final int startY = 470;
    private final String filePath;
    private static FileHandle logFile;
    private static FileHandle debugFile;
    private static FileHandle infoFile;
    private static FileHandle errorFile;
    private static FileHandle warnFile;
    /**
     * Unlike the other files this one is always appended to, so its headers pile up across runs.
     */
    private static FileHandle eternalFile;
    private static boolean debugMode;
    /**
     * The y value recorded on the next queued chunk; only logToBatch moves it.
     */
    private static AtomicInteger logPos;
    private static BitmapFont font;

    DateFormat dateFormat;

    public static final boolean goodPerformance = true;

    /**
     * Fixed settings that build the shared instance: WARN level, the logs/ folder, and files
     * truncated at startup.
     */
    private static class LoggerSettings {
        public static final LogLevel lvl = LogLevel.WARN;
        public static final String tag = "Tavrin";
        public static final String fileName = "log.txt";
        public static final String path = "logs/";
        public static final boolean newFile = true;
        public static final boolean goodPerformance = false;
    }

    private static SpriteBatch debugBatch;

    private final LogLevel lvl;
    private final String tag;
    private final boolean newFile;
    /**
     * The level that log() both checks against and prints as its prefix.
     */
    private final LogLevel defaultLvl = LogLevel.ERROR;

    public static enum LogLevel {
        NONE, ERROR, WARN, INFO, DEBUG, ALL
    }

    /**
     * Built during class initialization, so configFile and its file writes run the first time
     * LoggerExt is used.
     */
    private static LoggerExt log = new LoggerExt("Tavrin", LoggerSettings.lvl, LoggerSettings.path, LoggerSettings.newFile, LoggerSettings.goodPerformance);

    private LoggerExt(String tag, LogLevel logLevel, String filePath, boolean newFile, boolean goodPerformance) {
        this.filePath = filePath;
        this.lvl = logLevel;
        this.tag = tag;
        this.newFile = newFile;
        configFile();

    }

    public static LoggerExt getLogger() {
        return log;
    }

    /**
     * @return the lvl
     */
    public LogLevel getCurrentLogLevel() {
        // Returns the settings constant, which matches the instance level because the only
        // instance is built from it.
        return LoggerSettings.lvl;
    }

    protected void configFile() {
        logFile = Gdx.files.local(filePath + "log.txt");
        debugFile = Gdx.files.local(filePath + "debug.txt");
        infoFile = Gdx.files.local(filePath + "info.txt");
        errorFile = Gdx.files.local(filePath + "error.txt");
        warnFile = Gdx.files.local(filePath + "warn.txt");
        eternalFile = Gdx.files.local(filePath + "eternal.txt");
        dateFormat = new SimpleDateFormat(
                "yyyy/MM/dd HH:mm:ss");
        // The second argument is the append flag, so with newFile true each of these files is
        // truncated and starts with a fresh header.
        logFile.writeString("Start LOG Record: " + dateFormat.format(new Date()) + "\n", !newFile);
        debugFile.writeString("Start LOG Record: " + dateFormat.format(new Date()) + "\n", !newFile);
        infoFile.writeString("Start LOG Record: " + dateFormat.format(new Date()) + "\n", !newFile);
        errorFile.writeString("Start LOG Record: " + dateFormat.format(new Date()) + "\n", !newFile);
        warnFile.writeString("Start LOG Record: " + dateFormat.format(new Date()) + "\n", !newFile);
        eternalFile.writeString("Start LOG Record: " + dateFormat.format(new Date()) + "\n", true);
    }

    public void debug(String format, Object... msg) {
        // Ordinals follow the enum order NONE to ALL, so a message passes when the configured
        // level is at or above its own; with WARN (2), INFO (3) and DEBUG (4) are dropped.
        if (lvl.ordinal() >= LogLevel.DEBUG.ordinal()) {
            Gdx.app.log(tag, getMessage(LogLevel.DEBUG, format, msg));
            logFile.writeString(getMessage(LogLevel.DEBUG, format, msg), true);
        }
    }

    public void debug(String format) {
        if (lvl.ordinal() >= LogLevel.DEBUG.ordinal()) {
            Gdx.app.log(tag, getMessage(LogLevel.DEBUG, format));
            logFile.writeString(getMessage(LogLevel.DEBUG, format), true);
        }
    }

    public void debug(String format, Exception e) {
        if (lvl.ordinal() >= LogLevel.DEBUG.ordinal()) {
            // The exception goes only to the console log; the file gets the message line without
            // the stack trace.
            Gdx.app.log(tag, getMessage(LogLevel.DEBUG, format), e);
            logFile.writeString(getMessage(LogLevel.DEBUG, format), true);
        }
    }

    public void info(String format, Object... msg) {
        if (lvl.ordinal() >= LogLevel.INFO.ordinal()) {
            Gdx.app.log(tag, getMessage(LogLevel.INFO, format, msg));
            logFile.writeString(getMessage(LogLevel.INFO, format, msg), true);
        }
    }

    public void info(String format) {
        if (lvl.ordinal() >= LogLevel.INFO.ordinal()) {
            Gdx.app.log(tag, getMessage(LogLevel.INFO, format));
            logFile.writeString(getMessage(LogLevel.INFO, format), true);
        }
    }

    public void info(String format, Exception e) {
        if (lvl.ordinal() >= LogLevel.INFO.ordinal()) {
            Gdx.app.log(tag, getMessage(LogLevel.INFO, format), e);
            logFile.writeString(getMessage(LogLevel.INFO, format), true);
        }
    }

    public void warn(String format, Object... msg) {
        if (lvl.ordinal() >= LogLevel.WARN.ordinal()) {
            Gdx.app.log(tag, getMessage(LogLevel.WARN, format, msg));
            logFile.writeString(getMessage(LogLevel.WARN, format, msg), true);
        }
    }

    public void warn(String format) {
        if (lvl.ordinal() >= LogLevel.WARN.ordinal()) {
            Gdx.app.log(tag, getMessage(LogLevel.WARN, format));
            logFile.writeString(getMessage(LogLevel.WARN, format), true);
        }
    }

    public void warn(String format, Exception e) {
        if (lvl.ordinal() >= LogLevel.WARN.ordinal()) {
            Gdx.app.log(tag, getMessage(LogLevel.WARN, format), e);
            logFile.writeString(getMessage(LogLevel.WARN, format), true);
        }
    }

    /**
     * Must run after the game's UI assets exist; until it does, logToBatch and logToDebugBatch
     * return at once because debugMode is false.
     */
    public static void initDebugMode() {
        font = new BitmapFont();
        font.setColor(Color.RED);

        logPos = new AtomicInteger(startY);
        debugBatch = EngineWorldWrapper.getInstance().getGame().uiAssets.batch;
        debugMode = true;
    }

    public void logToDebugBatch() {
        // Calls begin and end itself, so it must be called while the batch is not already drawing;
        // the lock keeps logToBatch from changing the queue during the draw.
        if (debugMode) {
            synchronized (debugBatch) {
                debugBatch.begin();
                int y = startY;
                for (BatchLogMessage msg : msgs) {
                    font.draw(debugBatch, msg.msg, 20, y);
                    y -= 20;
                }
                debugBatch.end();
            }
        }
    }

    // Splits the message into chunks of at most 100 characters and queues them for on-screen drawing.
    public void logToBatch(String format, Object... msg) {
        if (debugMode) {
            synchronized (debugBatch) {
                // Always given the ERROR prefix, whichever method calls it.
                String remaining = getMessage(LogLevel.ERROR, format, msg);
                StringBuilder builder = new StringBuilder(50);
                String localMsg = null;
                // The loop ends once the chunk just taken equals the remaining text: a
                // 230-character line gives chunks of 100 and 100, then the last 30 ends it. An
                // empty line still queues one empty chunk, because localMsg starts as null.
                while (!remaining.equals(localMsg)) {
                    if (remaining.length() > 100) {
                        builder.setLength(0);
                        builder.append(remaining.substring(0, 100));
                        localMsg = builder.toString();
                        builder.setLength(0);
                        remaining = remaining.substring(100);
                    } else {
                        builder.setLength(0);
                        builder.append(remaining);
                        localMsg = builder.toString();
                    }
                    try {
                        // Polling the oldest chunk first leaves room, so put does not wait; every
                        // queue write here happens under the batch lock.
                        if (msgs.remainingCapacity() == 0) {
                            msgs.poll();
                        }
                        int pos = logPos.get();
                        msgs.put(new BatchLogMessage(localMsg, 20, pos));
                        // Wraps the recorded y: 470 steps down by 20, a position of 50 leads to
                        // 30, and a position of 30 resets to 470.
                        if (pos < 50) {
                            logPos.set(startY);
                        } else logPos.set(pos - 20);
                    } catch (InterruptedException e) {
                        Gdx.app.error("Can't log to batch msg={}:", localMsg, e);
                    }
                }
            }
        }
    }

    public void error(String format, Object... msg) {
        if (lvl.ordinal() >= LogLevel.ERROR.ordinal()) {
            // Queues the text for on-screen display first; this does nothing until initDebugMode
            // has run.
            logToBatch(format, msg);
            Gdx.app.log(tag, getMessage(LogLevel.ERROR, format, msg));
            logFile.writeString(getMessage(LogLevel.ERROR, format, msg), true);
        }
    }

    public void error(String format) {
        if (lvl.ordinal() >= LogLevel.ERROR.ordinal()) {
            // The cast passes a null array rather than an array holding null, so getMessage takes
            // its no-placeholder path.
            logToBatch(format, (Object[]) null);
            Gdx.app.log(tag, getMessage(LogLevel.ERROR, format));
            logFile.writeString(getMessage(LogLevel.ERROR, format), true);
        }
    }

    public void error(String format, Exception e) {
        if (lvl.ordinal() >= LogLevel.ERROR.ordinal()) {
            logToBatch(format, (Object[]) null);
            Gdx.app.log(tag, getMessage(LogLevel.ERROR, format), e);
            logFile.writeString(getMessage(LogLevel.ERROR, format), true);
        }
    }

    /**
     * Builds the level name, a colon, a tab, the text and a newline; for example WARN and "low hp"
     * give "WARN:" then a tab, "low hp" and a newline.
     */
    protected String getMessage(LogLevel lvl, String msg) {
        StringBuilder logMessage = new StringBuilder(20);
        logMessage.append(lvl.toString());
        logMessage.append(":\t");
        logMessage.append(msg);
        logMessage.append("\n");
        return logMessage.toString();
    }

    /**
     * Replaces each {} in format with the next argument's string form: "hp={} of {}" with (5, 10)
     * at ERROR gives "ERROR:", a tab, "hp=5 of 10" and a newline. Extra {} stay as written. With
     * more arguments than {}, indexOf returns -1, the append throws, and the catch reports it and
     * returns an empty string.
     */
    protected String getMessage(LogLevel lvl, String format, Object... msg) {
        try {
            StringBuilder logMessage;
            // Only a null array falls back to the two-argument form; an empty array takes this
            // branch, skips the loop and copies format unchanged.
            if (msg != null) {
                logMessage = new StringBuilder(format.length() + 100);
                logMessage.append(lvl.toString());
                logMessage.append(":\t");
                int j = 0;
                int len = msg.length;
                for (int i = 0; i < len; ++i) {
                    int k = format.indexOf("{}", j);
                    logMessage.append(format, j, k);
                    logMessage.append(msg[i]);
                    j = k + 2;
                }
                logMessage.append(format, j, format.length());
                logMessage.append("\n");
            } else return getMessage(lvl, format);
            return logMessage.toString();
        } catch (Throwable e) {
            Gdx.app.error("Error", "Logging error ", e);
            return "";
        }
    }

    public void log(String format) {
        // Because defaultLvl is ERROR, log() prints unless the level is NONE, and it tags its line
        // ERROR.
        if (lvl.ordinal() >= defaultLvl.ordinal()) {
            Gdx.app.log(tag, getMessage(defaultLvl, format));
            logFile.writeString(getMessage(defaultLvl, format), true);
        }
    }

    public void log(String format, Exception e) {
        if (lvl.ordinal() >= defaultLvl.ordinal()) {
            Gdx.app.log(tag, getMessage(defaultLvl, format), e);
            logFile.writeString(getMessage(defaultLvl, format), true);
        }
    }
}
