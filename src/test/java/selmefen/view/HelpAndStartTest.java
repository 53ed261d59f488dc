/*
 * Checks that HEView starts with its own tree view placed in the host window, and that the Help
 * menu shows the HDF-EOS user's guide in a help frame whose Close button hides it. find walks the
 * component tree depth first and returns the first component of the given type, matched on button
 * text when a text is given.
 */
package selmefen.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Jobs 1 (start) and 16 (help) through the host window. Runs under xvfb-run. */
public class HelpAndStartTest extends ViewTestBase {
    @Test
    public void startShowsTheTreeViewInTheWindow() {
        assertTrue(view.getTreeView() instanceof HETreeView);
        assertTrue(SwingUtilities.isDescendingFrom(view.getTreeView().getTree(), view));
    }

    @Test
    public void helpMenuShowsTheUsersGuideAndCloseHidesIt() throws Exception {
        // Menu index 2 of the host window's menu bar holds the guide's item.
        AbstractButton item = find(view.getJMenuBar().getMenu(2).getPopupMenu(), JMenuItem.class, "HEView User's Guide");
        click(item);

        HEHelpView help = null;
        // Any visible HEHelpView counts; if there are several, the last one in Frame.getFrames
        // order is kept.
        for (Frame f : Frame.getFrames()) {
            if (f instanceof HEHelpView && f.isVisible()) {
                help = (HEHelpView) f;
            }
        }
        assertNotNull(help);
        JEditorPane pane = find(help, JEditorPane.class, null);
        String text = "";
        // The page may still be loading after the click returns, so the text is polled up to 100
        // times at 100 ms until a heading from the guide appears.
        for (int i = 0; i < 100 && !text.contains("Convert File to HDF-EOS5"); i++) {
            Thread.sleep(100);
            text = pane.getDocument().getText(0, pane.getDocument().getLength());
        }
        assertTrue(text, text.contains("Convert File to HDF-EOS5"));
        assertTrue(pane.getPage().toString().endsWith("/lib/ext/UsersGuide/ug08hdfeos.html"));

        click(find(help, AbstractButton.class, "Close"));
        assertFalse(help.isVisible());
    }

    /** The first component of the type (with the text, for buttons) under c. */
    private static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            // A non-null text is read through AbstractButton.getText, so text applies only to
            // button types; a null text takes the first component of the type.
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
