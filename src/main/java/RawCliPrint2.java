/*
 * Reads applet parameters, decodes the text, writes it to a printer path opened as a file, and
 * exits the JVM when the write succeeds. init sets the look and feel and builds the UI on the
 * event thread. When the applet is shown, formComponentShown sizes the enclosing window, fills the
 * textToPrint, encoding and printer fields from the parameters, and then calls print. print reads
 * those fields, so they must be set before it runs. On failure the error is added as a label and
 * the window stays open.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.PrintServiceLookup;
import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

// Esta aplicacion recibe datos por parametros del applet y los imprime
// en la impresora que se pida, que debe ser un archivo escrito por el
// sistema operativo.

public class RawCliPrint2 extends JApplet
{
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JTextArea jTextArea1;

    @Override
    public void init()
    {
        try
        {
            // Picks Nimbus when it is installed; otherwise the default look and feel stays, and
            // any failure is only logged.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels())
            {
                if ("Nimbus".equals(info.getName()))
                {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }

            }

        }
        catch (ClassNotFoundException ex)
        {
            Logger.getLogger(RawCliPrint2.class.getName()).log(Level.SEVERE, null, ex);

        }
        catch (InstantiationException ex)
        {
            Logger.getLogger(RawCliPrint2.class.getName()).log(Level.SEVERE, null, ex);

        }
        catch (IllegalAccessException ex)
        {
            Logger.getLogger(RawCliPrint2.class.getName()).log(Level.SEVERE, null, ex);

        }
        catch (UnsupportedLookAndFeelException ex)
        {
            Logger.getLogger(RawCliPrint2.class.getName()).log(Level.SEVERE, null, ex);

        }

        /* Build the components on the event dispatching thread. */
        try
        {
            // invokeAndWait blocks init until initComponents has run on the event thread, so the
            // components exist before the applet can be shown.
            EventQueue.invokeAndWait(new Runnable()
            {
                @Override
                public void run()
                {
                    initComponents();
                }

            });

        }
        catch (Exception ex)
        {
            ex.printStackTrace();

        }

    }

    private void initComponents()
    {
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jLabel1 = new JLabel();

        // The shown event is what starts printing, so nothing prints until the applet becomes
        // visible.
        addComponentListener(new ComponentAdapter()
        {
            @Override
            public void componentShown(ComponentEvent evt)
            {
                formComponentShown(evt);

            }

        });

        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        jScrollPane1.setViewportView(jTextArea1);

        // The text area sits at the bottom and the label at the top of the content pane's
        // BorderLayout.
        getContentPane().add(jScrollPane1, BorderLayout.PAGE_END);

        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("Imprimiendo en: ");
        jLabel1.setToolTipText("");
        jLabel1.setAlignmentX(0.5F);
        jLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel1.setMaximumSize(new Dimension(1000, 14));
        jLabel1.setMinimumSize(new Dimension(0, 14));
        jLabel1.setPreferredSize(null);
        getContentPane().add(jLabel1, BorderLayout.PAGE_START);

    }

    private void formComponentShown(ComponentEvent evt)
    {
        // Aqui se maneja el tamaño y la posicion de la ventana
        Frame parent = (Frame) getTopLevelAncestor(this);
        // The root found by getTopLevelAncestor is cast to Frame, resized to 600 by 200, and
        // centred on screen by setLocationRelativeTo(null).
        parent.setSize(600, 200);
        parent.setLocationRelativeTo(null);

        // Se procesan los parametros que vienen del Applet
        try
        {
            String rawText = getParameter("TextToPrint");
            // URLDecoder turns '+' into a space and each %XX into UTF-8 bytes, so "Hola+mundo%21"
            // becomes "Hola mundo!". A missing parameter leaves textToPrint null, which skips
            // printing below.
            textToPrint = rawText != null ? URLDecoder.decode(rawText, "UTF-8") : null;
        }
        catch (UnsupportedEncodingException ex)
        {
        }

        encoding = getParameter("Encoding");
        printer = getParameter("Printer");

        // Null or empty text prints nothing and leaves the window open.
        if (textToPrint != null && !textToPrint.isEmpty())
        {
            // Se envian esos parametros a la funcion print()
            boolean printed = print();
            // Se actualiza el JTextArea en el que aparecen los datos.
            jTextArea1.setText(textToPrint);
            // Si no se pudo imprimir, la ventana queda abierta con el error.
            if (printed)
            {
                // Ends the whole JVM, not just the applet, and only after a successful write.
                System.exit(0);

            }

        }

    }

    public void setResizable(boolean opt)
    {
        //Get the top level ancestor
        Frame frame = (Frame) getTopLevelAncestor(this);
        frame.setResizable(opt);

    }

    public void populatePrinters()
    {
        PrintServiceLookup.lookupPrintServices(null, null);
    }

    /**
     * Recurses up getParent until it reaches a component with no parent and returns that root; a
     * component with no parent returns itself.
     */
    public Container getTopLevelAncestor(Component child)
    {
        Container parent = child.getParent();

        if (parent != null)
        {
            return getTopLevelAncestor(parent);

        }
        else
        {
            return (Container) child;

        }

    }

    /**
     * Shared state: formComponentShown overwrites all three fields before it calls print.
     */
    String textToPrint = "";
    String printer = "";
    String encoding = null;

    // Esta funcion escribe el texto en la impresora indicada, tratada como
    // un archivo, usando la codificacion pedida si la hay. Devuelve si se
    // pudo escribir; si no, muestra el error en el applet.
    public boolean print()
    {
        this.jLabel1.setText("Imprimiendo en: " + printer);
        try
        {
            // The printer parameter is used as a file path; if it is null, the constructor throws
            // and the catch below reports it.
            FileOutputStream os = new FileOutputStream(printer);
            PrintStream ps;

            // A null or empty encoding uses the platform default charset; an unknown name throws
            // UnsupportedEncodingException, which is reported like any other error.
            if (encoding != null && !encoding.isEmpty())
            {
                ps = new PrintStream(os, true, encoding);

            }
            else
            {
                ps = new PrintStream(os);

            }

            ps.println(textToPrint);
            ps.close();

            // PrintStream swallows IOExceptions, so checkError, which still works after close, is
            // the only way to learn the write failed; the failure is turned into an exception so
            // it reaches the shared error path.
            if (ps.checkError())
            {
                throw new IOException("No se pudo escribir en: " + printer);

            }

            return true;

        }
        catch (Exception e)
        {
            // The message appears as an AWT Label added to the applet itself.
            this.add(new Label(e.toString()));
            return false;

        }

    }

}
