/*
 * Tests RawCliPrint2 in two ways. Printing runs in a separate JVM through AppletHost, with a
 * temporary file as the printer whose bytes are then compared; it cannot run in-process because
 * the applet exits after a print, as the comment above the second error test says. The window
 * tests build the applet in this JVM inside a Frame, with a proxy AppletStub, then check its size,
 * position and labels. They need a display, since Robot cannot be created in a headless
 * environment.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Label;
import java.awt.Point;
import java.awt.Robot;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RawCliPrint2Test
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final String TEXT = "Hola se\u00f1or\ny adi\u00f3s";

    private byte[] printThroughHost(File printer, String... encoding) throws Exception
    {
        String java = new File(System.getProperty("java.home"), "bin/java").getPath();
        // Java runs AppletHost.java as a single source file and loads RawCliPrint2 from
        // target/classes. The TextToPrint value is TEXT percent-encoded as UTF-8 (%C3%B1 for ñ,
        // %0A for the newline), so the bytes match only if the applet decodes it.
        List<String> command = new ArrayList<String>(Arrays.asList(java, "-cp", "target/classes", "stubs/AppletHost.java",
            "RawCliPrint2", "TextToPrint=Hola%20se%C3%B1or%0Ay%20adi%C3%B3s", "Printer=" + printer.getPath()));
        // Passing no encoding leaves the Encoding parameter out entirely, so the host's
        // getParameter gives null for it.
        command.addAll(Arrays.asList(encoding));
        Process host = new ProcessBuilder(command).inheritIO().start();
        boolean exited = host.waitFor(60, TimeUnit.SECONDS);
        // Kills a host that is still running after the timeout, so a hung run leaves no process
        // behind. The assertion comes first because exitValue throws on a process that has not
        // ended.
        host.destroy();
        assertTrue("the host did not exit", exited);
        assertEquals(0, host.exitValue());
        return Files.readAllBytes(printer.toPath());

    }

    @Test
    public void printsDecodedTextInTheRequestedCharsetAndExits() throws Exception
    {
        // The expected text ends with the platform line separator, appended after the decoded
        // text.
        String printed = TEXT + System.lineSeparator();
        assertArrayEquals(printed.getBytes("Cp850"), printThroughHost(folder.newFile(), "Encoding=Cp850"));
        // This compares against this JVM's default charset, so it assumes the child JVM, started
        // from the same environment, picks the same default.
        assertArrayEquals(printed.getBytes(Charset.defaultCharset()), printThroughHost(folder.newFile()));

    }

    private RawCliPrint2 show(Frame frame, String printer, String text) throws Exception
    {
        RawCliPrint2 applet = new RawCliPrint2();
        // The stub answers getParameter, the only member the applet calls.
        applet.setStub((AppletStub) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {AppletStub.class},
            (proxy, method, arguments) -> "Printer".equals(arguments[0]) ? printer : "TextToPrint".equals(arguments[0]) ? text : null));
        // Follows AppletHost's order (hidden, added, frame shown, init, shown) but never calls
        // start().
        applet.setVisible(false);
        frame.add(applet);
        frame.setVisible(true);
        applet.init();
        applet.setVisible(true);
        // Waits for the componentShown handler and for the window's moves to come back from the display.
        new Robot().waitForIdle();
        return applet;

    }

    @Test
    public void emptyTextPrintsNothingAndTheWindowStays() throws Exception
    {
        File printer = new File(folder.getRoot(), "printer.out");
        Frame frame = new Frame();
        RawCliPrint2 applet = show(frame, printer.getPath(), "");
        // A 600 by 200 window is centred, so its corner is half of each size from the centre
        // point: 300 left and 100 up.
        assertEquals(new Dimension(600, 200), frame.getSize());
        Point center = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();
        assertEquals(new Point(center.x - 300, center.y - 100), frame.getLocation());
        // With empty text the printer file is never opened, so it is not created.
        assertFalse(printer.exists());
        assertEquals("Imprimiendo en: ", ((JLabel) applet.getContentPane().getComponent(1)).getText());
        frame.dispose();

    }

    // Had the applet exited as it does after a print, this test's JVM would be gone.
    @Test
    public void printerThatCannotBeOpenedOrWrittenShowsTheErrorAndTheWindowStays() throws Exception
    {
        String directory = folder.getRoot().getPath();
        Frame frame = new Frame();
        Label label = (Label) show(frame, directory, "Hola").getContentPane().getComponent(2);
        // A directory cannot be opened for writing, so FileNotFoundException's message begins with
        // its path. The Label at index 2 shows the exception's toString().
        assertTrue(label.getText(), label.getText().startsWith("java.io.FileNotFoundException: " + directory));
        frame.dispose();
        frame = new Frame();
        // On Linux, /dev/full opens fine, but every write to it fails.
        label = (Label) show(frame, "/dev/full", "Hola").getContentPane().getComponent(2);
        assertEquals("java.io.IOException: No se pudo escribir en: /dev/full", label.getText());
        frame.dispose();

    }

    @Test
    public void setResizableIsFollowedByTheFrame()
    {
        // No show() call is needed, since only the Frame parent matters for forwarding
        // setResizable.
        RawCliPrint2 applet = new RawCliPrint2();
        Frame frame = new Frame();
        frame.add(applet);
        applet.setResizable(false);
        assertFalse(frame.isResizable());
        applet.setResizable(true);
        assertTrue(frame.isResizable());
        frame.dispose();

    }

}
