/*
 * Shows the HDF-EOS user's guide as HTML in a scrollable window, with a Close button and a text
 * field that holds the page location. The constructor builds the page URL from the hdfview.root
 * system property, loads it into an editor pane and places a two-row title panel above the scroll
 * pane. The Close button calls back into actionPerformed, which hides the frame without disposing
 * it, so the same instance can be shown again. getLabel and getActionCommand return fixed strings
 * for the HelpView interface.
 */
package selmefen.view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import ncsa.hdf.view.HelpView;
import ncsa.hdf.view.ViewProperties;

public class HEHelpView extends JFrame
  implements ActionListener, HelpView
{

    private static final String SELMEFEN_HELPER_LABLE = "HEView User's Guide";
    private static final String SELMEFEN_HELPER_ACTION_COMMAND = "Display HDF-EOS Help Information";
    /**
     * The constructor creates this pane whether the load succeeds or fails, so the scroll pane
     * never wraps null; after a failure it stays blank and editable, because setEditable(false) is
     * skipped.
     */
    private JEditorPane usersGuideEditorPane;


    public HEHelpView ()
    {
        super(SELMEFEN_HELPER_LABLE);         
        setLocation(40,40);
        setSize(700,650);
    
        ((JPanel)getContentPane()).setPreferredSize(new Dimension(500, 600));
        
        String hdfviewRoot = System.getProperty("hdfview.root");
        // Starts empty so the location field has a value even if building the URL fails.
        String helpUrl = "";
        URL url = null;
        String fileSeparator = System.getProperty("file.separator");
        
        try
        {
            // With root "/opt/hdfview" and separator "/", this gives
            // "file:/opt/hdfview/lib/ext/UsersGuide/ug08hdfeos.html"; an unset root puts the text
            // "null" into the path.
            helpUrl = "file:" + hdfviewRoot + fileSeparator + "lib" + fileSeparator + 
            "ext" + fileSeparator + "UsersGuide" + fileSeparator + "ug08hdfeos.html";
            url = new URL(helpUrl);
            usersGuideEditorPane = new JEditorPane();
            usersGuideEditorPane.setContentType("text/html");
            // If the page cannot be read, setPage throws and the catch below swaps in a fresh
            // blank pane.
            usersGuideEditorPane.setPage(url);
            usersGuideEditorPane.setEditable(false);
            
        } catch ( Exception ex )
        {
            usersGuideEditorPane = new JEditorPane();
            ex.printStackTrace();
        }

        
        try
        {
            // An absent help icon or one that is not an ImageIcon throws here; the empty catch
            // lets the frame keep its default icon.
            setIconImage(((ImageIcon)ViewProperties.getHelpIcon()).getImage());
        } catch (Exception ex) {}
        
        
        JToolBar tb = new JToolBar();
        
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(this);
            
        tb.addSeparator();
        tb.addSeparator();
        tb.add(closeButton);
        // This command string must match the one tested in actionPerformed.
        closeButton.setActionCommand ("close");

        JScrollPane scrollPane = new JScrollPane(usersGuideEditorPane);
        JPanel cp = (JPanel)getContentPane();
        cp.setLayout (new BorderLayout());
            
        JPanel titlePanel = new JPanel();
        // Two equal rows, with the toolbar on top and the location field below.
        titlePanel.setLayout(new GridLayout(2,1));
        titlePanel.add(tb);

        // Shows the help page location under the toolbar
        JTextField urlTextField = new JTextField(helpUrl);
        titlePanel.add(urlTextField);
        cp.add(titlePanel, BorderLayout.NORTH);
        cp.add(scrollPane, BorderLayout.CENTER);
    }
    

    public void actionPerformed(ActionEvent event) 
    {
        // Only the Close button's command is handled; any other command is ignored.
        if ("close".equals(event.getActionCommand() ) )
        {
            hide();
        }
    }
    
    public void show ()
    {
        super.show();
    }
  
    public String getLabel()
    {
        return  SELMEFEN_HELPER_LABLE;
    }
  
    public String getActionCommand()
    {
            return SELMEFEN_HELPER_ACTION_COMMAND;
    }
}
