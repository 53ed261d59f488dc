/* Stand-in for the host viewer (ncsa.hdf.view), written for this plug-in: just what the plug-in calls. */
package ncsa.hdf.view;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import ncsa.hdf.object.FileFormat;
import ncsa.hdf.object.HObject;

/**
 * The main window: the tree view named in hdfview.properties on the left, a desktop for data
 * views, a status line, and the File, View and Help menus.
 */
public class HDFView extends JFrame implements ViewManager, ActionListener {
    private static final long serialVersionUID = 1L;

    /** The plug-in's settings: class names of the tree, table, text, image, metadata and help views. */
    private static Properties properties;

    private final TreeView treeView;

    private final JDesktopPane desktop = new JDesktopPane();

    private final JLabel status = new JLabel(" ");

    private final List dataViews = new Vector();

    private final List<HelpView> helpViews = new ArrayList<HelpView>();

    private String currentDir = System.getProperty("user.dir");

    /** Builds the window and opens the given files; the caller shows it. */
    public HDFView(List<String> files) throws Exception {
        super("HDFView");
        treeView = (TreeView) Tools.newInstance(loadClass(getProperty("treeview")), new Object[] { this });

        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(treeView.getTree()), desktop);
        split.setDividerLocation(250);
        getContentPane().add(split, BorderLayout.CENTER);
        getContentPane().add(status, BorderLayout.SOUTH);
        setJMenuBar(createMenuBar());
        setSize(1000, 700);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Closing the window only closes the open files; the host also saves its user
                // properties when it exits.
                closeAllFiles();
            }
        });

        for (String file : files) {
            try {
                openFile(file);
            } catch (Exception ex) {
                showStatus("Cannot open " + file + ": " + ex);
            }
        }
    }

    /** Starts the program: opens the window and the files named on the command line. */
    public static void main(final String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    // Every argument is taken as a file to open, whereas the host's main also
                    // reads options such as -root ahead of the file names.
                    HDFView view = new HDFView(Arrays.asList(args));
                    view.setDefaultCloseOperation(EXIT_ON_CLOSE);
                    view.setVisible(true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    System.exit(1);
                }
            }
        });
    }

    private JMenuBar createMenuBar() {
        JMenuBar bar = new JMenuBar();
        // This stub builds only File, View and Help menus; the host also has Window and Tools
        // menus.
        JMenu file = new JMenu("File");
        file.add(menuItem("Open", "Open file"));
        file.add(menuItem("Close", "Close file"));
        file.add(menuItem("Save", "Save file"));
        file.addSeparator();
        file.add(menuItem("Exit", "Exit"));
        bar.add(file);

        JMenu view = new JMenu("View");
        view.add(menuItem("Expand all", "Expand all"));
        view.add(menuItem("Collapse all", "Collapse all"));
        bar.add(view);

        JMenu help = new JMenu("Help");
        for (Object name : getListOfHelpView()) {
            try {
                HelpView helpView = (HelpView) loadClass((String) name).newInstance();
                helpViews.add(helpView);
                help.add(menuItem(helpView.getLabel(), helpView.getActionCommand()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        bar.add(help);
        return bar;
    }

    private JMenuItem menuItem(String label, String command) {
        JMenuItem item = new JMenuItem(label);
        item.setActionCommand(command);
        item.addActionListener(this);
        return item;
    }

    /** Handles the menu commands, and "Close file" from the tree view's popup. */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        try {
            if (cmd.equals("Open file")) {
                JFileChooser chooser = new JFileChooser(currentDir);
                if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                    currentDir = chooser.getSelectedFile().getParent();
                    openFile(chooser.getSelectedFile().getPath());
                }
            } else if (cmd.equals("Close file")) {
                FileFormat file = treeView.getSelectedFile();
                if (file != null) {
                    closeFile(file);
                }
            } else if (cmd.equals("Save file")) {
                FileFormat file = treeView.getSelectedFile();
                if (file != null) {
                    treeView.saveFile(file);
                }
            } else if (cmd.equals("Exit")) {
                dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
            } else if (cmd.equals("Expand all") || cmd.equals("Collapse all")) {
                if (treeView instanceof ActionListener) {
                    ((ActionListener) treeView).actionPerformed(e);
                }
            } else {
                for (HelpView helpView : helpViews) {
                    if (cmd.equals(helpView.getActionCommand())) {
                        helpView.show();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, ex, "HDFView", JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Opens a file for writing, or for reading if it is not writable. */
    private void openFile(String path) throws Exception {
        File file = new File(path);
        int access = file.canWrite() ? FileFormat.WRITE : FileFormat.READ;
        if (treeView.openFile(file.getAbsolutePath(), access) != null) {
            showStatus(file.getAbsolutePath());
        }
    }

    /** Closes the data views of a file, then the file. */
    private void closeFile(FileFormat file) throws Exception {
        for (Object view : new ArrayList(dataViews)) {
            HObject obj = ((DataView) view).getDataObject();
            if (obj != null && file.getAbsolutePath().equals(new File(obj.getFile()).getAbsolutePath())) {
                ((DataView) view).dispose();
            }
        }
        treeView.closeFile(file);
    }

    private void closeAllFiles() {
        for (Object file : new ArrayList(treeView.getCurrentFiles())) {
            try {
                closeFile((FileFormat) file);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public TreeView getTreeView() {
        return treeView;
    }

    /** The open data views. */
    public List getDataViews() {
        return dataViews;
    }

    /** The view open for this object, or null. */
    public DataView getDataView(HObject dataObject) {
        for (Object view : dataViews) {
            if (((DataView) view).getDataObject() == dataObject) {
                return (DataView) view;
            }
        }
        return null;
    }

    /** Shows a data view (a JInternalFrame) on the desktop; it leaves the list when closed. */
    public void addDataView(final DataView dataView) {
        JInternalFrame frame = (JInternalFrame) dataView;
        dataViews.add(dataView);
        frame.addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameClosed(InternalFrameEvent e) {
                dataViews.remove(dataView);
            }
        });
        desktop.add(frame);
        frame.setLocation(20 * (dataViews.size() % 10), 20 * (dataViews.size() % 10));
        frame.setVisible(true);
        try {
            frame.setSelected(true);
        } catch (java.beans.PropertyVetoException ex) {
            // stays unselected
        }
    }

    public void showStatus(String msg) {
        status.setText(msg);
    }

    /** A click in the tree: shows the selected object's name in the status line. */
    public void mouseEventFired(MouseEvent e) {
        HObject obj = treeView.getCurrentObject();
        if (obj != null) {
            showStatus(obj.getFullName());
        }
    }

    public static List getListOfTableView() {
        return getList("tableviews");
    }

    public static List getListOfTextView() {
        return getList("textviews");
    }

    public static List getListOfImageView() {
        return getList("imageviews");
    }

    /** Metadata view names; index 1 is the host's default view. */
    public static List getListOfMetaDataView() {
        return getList("metadataviews");
    }

    private static List getListOfHelpView() {
        return getList("helpviews");
    }

    private static List getList(String key) {
        String value = getProperty(key);
        if (value == null || value.trim().length() == 0) {
            return new Vector();
        }
        List<String> list = new Vector<String>();
        for (String name : value.split(",")) {
            list.add(name.trim());
        }
        return list;
    }

    private static synchronized String getProperty(String key) {
        if (properties == null) {
            properties = new Properties();
            // Settings come only from the hdfview.properties resource on the class path, whereas
            // the host loads its user properties file through ViewProperties.
            try (InputStream in = HDFView.class.getResourceAsStream("/hdfview.properties")) {
                if (in != null) {
                    properties.load(in);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return properties.getProperty(key);
    }

    /** Loads a class by name, from the class path or else from the jars in hdfview.root/lib/ext. */
    private static Class loadClass(String name) throws ClassNotFoundException {
        if (name == null) {
            throw new ClassNotFoundException("No class named in hdfview.properties");
        }
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            return ViewProperties.loadExtClass().loadClass(name);
        }
    }
}
