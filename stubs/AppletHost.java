// A stand-in for the browser's Java plug-in, the applet's host. It creates the applet named by
// args[0], hands it the page's parameters (name=value) through an AppletStub, places it hidden in
// a Frame, calls init() from this thread, makes it visible and calls start().

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("removal")
public class AppletHost
{
    public static void main(String[] args) throws Exception
    {
        final Map<String, String> parameters = new HashMap<String, String>();

        for (int i = 1; i < args.length; i++)
        {
            int equals = args[i].indexOf('=');
            parameters.put(args[i].substring(0, equals), args[i].substring(equals + 1));

        }

        Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        applet.setStub(new AppletStub()
        {
            // This host reports the applet as active at all times, even before start(). The
            // AppletStub contract makes an applet active only from just before start until just
            // before stop.
            public boolean isActive()
            {
                return true;

            }

            public URL getDocumentBase()
            {
                return null;

            }

            public URL getCodeBase()
            {
                return null;

            }

            public String getParameter(String name)
            {
                return parameters.get(name);

            }

            public AppletContext getAppletContext()
            {
                return null;

            }

            public void appletResize(int width, int height)
            {
            }

        });

        applet.setVisible(false);
        Frame frame = new Frame(args[0]);
        frame.add(applet);
        frame.setVisible(true);
        applet.init();
        applet.setVisible(true);
        applet.start();

    }

}
