package selmefen.view;

import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import ncsa.hdf.object.FileFormat;
import ncsa.hdf.object.HObject;
import ncsa.hdf.view.HDFView;
import ncsa.hdf.view.NewFileDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import selmefen.he5.He5TestFiles;

/**
 * The host window with the plug-in's tree view, test files in a temporary folder, and what the
 * user does with the mouse, for the tests of the views. Runs under xvfb-run.
 */
public abstract class ViewTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected HDFView view;

    protected HETreeView treeView;

    @Before
    public void start() throws Exception {
        view = onEdt(new Callable<HDFView>() {
            public HDFView call() throws Exception {
                HDFView v = new HDFView(Collections.<String>emptyList());
                v.setVisible(true);
                return v;
            }
        });
        treeView = (HETreeView) view.getTreeView();
    }

    @After
    public void stop() throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() {
                for (Window w : Window.getWindows())
                    w.dispose();
                return null;
            }
        });
    }

    /** A copy of the test data file, or test.he5 written by He5TestFiles. */
    protected String file(String name) throws Exception {
        File file = new File(tmp.getRoot(), name);
        if (name.equals("test.he5"))
            He5TestFiles.write(file.getPath());
        else
            Files.copy(new File(System.getProperty("testdata"), name).toPath(), file.toPath());
        return file.getPath();
    }

    protected FileFormat open(String name) throws Exception {
        return treeView.openFile(file(name), FileFormat.READ);
    }

    /**
     * Clicks (clicks = 1) or double-clicks the tree node of the object at names under f's root, as
     * the user does; returns the object.
     */
    protected HObject select(FileFormat f, final int clicks, String... names) throws Exception {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) f.getRootNode();
        for (String name : names) {
            Enumeration<?> e = node.children();
            do node = (DefaultMutableTreeNode) e.nextElement();
            while (!((HObject) node.getUserObject()).getName().equals(name));
        }
        final TreePath path = new TreePath(node.getPath());
        onEdt(new Callable<Object>() {
            public Object call() {
                treeView.getTree().makeVisible(path);
                Rectangle r = treeView.getTree().getPathBounds(path);
                // the press selects the row in the tree (what Copy and Delete take), the release is the tree view's
                for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
                    treeView.getTree().dispatchEvent(new MouseEvent(treeView.getTree(), id,
                            System.currentTimeMillis(), InputEvent.BUTTON1_MASK, r.x + 2, r.y + 2, clicks, false,
                            MouseEvent.BUTTON1));
                return null;
            }
        });
        assertSame(node.getUserObject(), treeView.getCurrentObject());
        return (HObject) node.getUserObject();
    }

    /** Gives the tree view a popup menu command, later on the event thread (it may show a modal dialog). */
    protected void command(final String actionCommand) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                treeView.actionPerformed(new ActionEvent(treeView, ActionEvent.ACTION_PERFORMED, actionCommand));
            }
        });
    }

    protected static <T extends Window> T waitFor(Class<T> type) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isVisible())
                    return type.cast(w);
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The message pane of the dialog that JOptionPane shows. */
    protected static JOptionPane optionPane() throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w.isVisible() && w instanceof JDialog
                        && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
                    return (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
            Thread.sleep(100);
        }
        throw new AssertionError("no message shown");
    }

    /** Clicks the button with this text on the JOptionPane shown, later on the event thread. */
    protected static void answer(String text) throws Exception {
        for (Component c : buttons(optionPane()))
            if (text.equals(((AbstractButton) c).getText()))
                click((AbstractButton) c);
    }

    /** Types the text into the input dialog shown (JOptionPane.showInputDialog) and clicks OK. */
    protected static void input(final String text) throws Exception {
        final JOptionPane pane = optionPane();
        onEdt(new Callable<Object>() {
            public Object call() {
                textField(pane).setText(text);
                return null;
            }
        });
        answer("OK");
    }

    private static JTextField textField(Container c) {
        for (Component child : c.getComponents()) {
            JTextField f = (child instanceof JTextField) ? (JTextField) child
                    : (child instanceof Container) ? textField((Container) child) : null;
            if (f != null)
                return f;
        }
        return null;
    }

    /** Answers the NewFileDialog shown with the file name and OK, as the user does. */
    protected static void newFile(final String name) throws Exception {
        final NewFileDialog d = waitFor(NewFileDialog.class);
        onEdt(new Callable<Object>() {
            public Object call() {
                ((JTextField) named(d, "fileName")).setText(name);
                return null;
            }
        });
        click((AbstractButton) named(d, "ok"));
    }

    /** Clicks the button later on the event thread (the click may open a modal dialog), then waits for it. */
    protected static void click(final AbstractButton button) throws Exception {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
        onEdt(new Callable<Object>() {
            public Object call() {
                return null;
            }
        });
    }

    private static java.util.List<Component> buttons(Container c) {
        java.util.List<Component> list = new java.util.ArrayList<Component>();
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton)
                list.add(child);
            else if (child instanceof Container)
                list.addAll(buttons((Container) child));
        }
        return list;
    }

    protected static <T> T onEdt(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<T>(task);
        SwingUtilities.invokeAndWait(future);
        return future.get();
    }

    /** The component with the name under c, or null. */
    protected static Component named(Container c, String name) {
        for (Component child : c.getComponents()) {
            if (name.equals(child.getName()))
                return child;
            Component found = (child instanceof Container) ? named((Container) child, name) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    /** The cells of the named table under c: "a|b;c|d". */
    protected static String rows(Container c, String name) {
        JTable table = (JTable) named(c, name);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < table.getRowCount(); i++) {
            for (int j = 0; j < table.getColumnCount(); j++)
                sb.append(j == 0 ? (i == 0 ? "" : ";") : "|").append(table.getValueAt(i, j));
        }
        return sb.toString();
    }
}
