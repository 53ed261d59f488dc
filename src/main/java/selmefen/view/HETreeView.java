/*
 * Shows each file opened through this view as one subtree under a hidden root of a Swing JTree,
 * and runs the file and object actions offered by a right-click menu. Mouse releases record the
 * selected node, path, object and file in shared fields, and the popup menu and actionPerformed
 * read those fields to open data or metadata views, create, copy, paste, delete or rename objects,
 * search by name, and convert or save files. openFile and openHEFile open a FileFormat, append its
 * root node under the hidden root and add it to fileList, and closeFile undoes all three. A path
 * still in fileList cannot be opened again until it is closed, so the HDF-EOS save paths close and
 * reopen their target file between steps.
 */
package selmefen.view;

import selmefen.he2.HE2FieldDS;
import selmefen.he2.HE2File;
import selmefen.he2.HE2Group;
import selmefen.he2.HE2Utilities;
import selmefen.he5.HE5FieldDS;
import selmefen.he5.HE5File;
import selmefen.he5.HE5Group;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import ncsa.hdf.object.CompoundDS;
import ncsa.hdf.object.Dataset;
import ncsa.hdf.object.FileFormat;
import ncsa.hdf.object.Group;
import ncsa.hdf.object.HObject;
import ncsa.hdf.object.ScalarDS;
import ncsa.hdf.object.h4.H4File;
import ncsa.hdf.object.h5.H5File;
import ncsa.hdf.view.DataView;
import ncsa.hdf.view.HDFView;
import ncsa.hdf.view.MetaDataView;
import ncsa.hdf.view.NewDatasetDialog;
import ncsa.hdf.view.NewFileDialog;
import ncsa.hdf.view.NewGroupDialog;
import ncsa.hdf.view.NewImageDialog;
import ncsa.hdf.view.NewTableDataDialog;
import ncsa.hdf.view.TableView;
import ncsa.hdf.view.TextView;
import ncsa.hdf.view.Tools;
import ncsa.hdf.view.TreeView;
import ncsa.hdf.view.ViewManager;
import ncsa.hdf.view.ViewProperties;

/**
 * Serves the viewer as its TreeView and is its own ActionListener: each popup menu item sends its
 * action command to actionPerformed.
 */
public class HETreeView extends JPanel implements TreeView,
        ActionListener {

    public static final long serialVersionUID = 5212741327754968498L;

    /**
     * Replaced by a new HE2Utilities each time saveHE2AsHE5 runs; the conversion call goes through
     * it.
     */
    private HE2Utilities he2Utilities;

    /**
     * The hosting window. The code casts it to JFrame for dialog owners and the wait cursor, and
     * to HDFView for Close file and the list of data views, so at run time it must be both.
     */
    private ViewManager viewer;

    /**
     * Hidden root whose children are the root nodes of the open files, one per file, kept in the
     * order the files were opened because insertNode always appends.
     */
    private final TreeNode root;

    private final JTree tree;

    /**
     * Every insert and removal goes through this model so the JTree is told about the change;
     * changing the nodes directly would leave the display out of step.
     */
    private final DefaultTreeModel treeModel;

    /**
     * FileFormat objects opened through openFile or openHEFile; isFileOpen scans it by path,
     * closeFile removes entries, and getCurrentFiles hands this same list to the file dialogs.
     */
    private final List fileList;

    private final java.awt.Toolkit toolkit;

    /**
     * File of the last clicked node, set by the mouse adapter and cleared by closeFile or
     * removeNode when its file or node goes away; Paste uses it as the destination and delete
     * checks its format.
     */
    private FileFormat selectedFile;

    /**
     * Set together with selectedTreePath and selectedObject by HTreeMouseAdapter when a release
     * lands on a node other than the current one.
     */
    private DefaultMutableTreeNode selectedNode;

    /**
     * Start point for Find. It changes only on a mouse release, not when find selects a match, so
     * running Find again without clicking searches from the same node again.
     */
    private TreePath selectedTreePath;

    /**
     * User object of selectedNode; the add, rename, open, save-to and show-properties actions act
     * on it, and removeSelectedObjects clears it when that object is deleted.
     */
    private HObject selectedObject;

    /**
     * Mode flag set by the caller just before showDataContent or showMetaData: true takes the
     * first registered view without asking, false asks through an option dialog or a chooser.
     */
    private boolean isDefaultDisplay;

    /**
     * Set by Show Properties for rank-1 datasets; showMetaData then takes the second metadata view
     * name instead of prompting and resets it, but only when more than one view is registered, so
     * otherwise it stays set for a later call.
     */
    private boolean selectNCSADisplay = false; // NCSA default

    /**
     * Built once by createPopupMenu; showPopupMenu addresses its items by component index,
     * separators included, so the order there and the indices there must change together.
     */
    private final JPopupMenu popupMenu;

    /**
     * Items switched off as a group for read-only files: the New submenu, Paste, Delete and
     * Rename.
     */
    private List editGUIs;

    /**
     * Selection captured by Copy and read later by Paste, possibly after a node of another file
     * was clicked, so its objects may belong to a different file than the destination.
     */
    private List objectsToCopy;

    /**
     * Kept as a field because showPopupMenu shows or hides it on every popup, depending on the
     * selected file's format.
     */
    private JMenuItem addTableMenuItem;

    private JMenuItem addDatasetMenuItem;

    private JMenuItem addDatatypeMenuItem;

    private JMenuItem addLinkMenuItem;

    private JMenuItem setLibVerBoundsItem;

    private JMenuItem changeIndexItem;

    /**
     * Last non-empty Find phrase; it survives between Find commands and is reused when the prompt
     * is cancelled or left empty.
     */
    private String currentSearchPhrase = null;

    private boolean moveFlag;

    private TreePath[] currentSelectionsForMove;

    private boolean isApplyBitmaskOnly = false;

    /** indicate this dataset is upside down */
    private int isUpsideDownFliped = 0;

    /* For Saving hdf-eos5 file */
    private String savefilename = null;

    /**
     * Registers the two HDF-EOS formats with FileFormat under the keys "Hdf-Eos2" and "Hdf-Eos5"
     * first, because openFile, openHEFile, showPopupMenu and the save and rename paths look those
     * keys up. openHEFile later calls open on these registered instances to get the real file
     * objects.
     */
    public HETreeView(ViewManager theView) {
        this.viewer = theView;
        FileFormat.addFileFormat("Hdf-Eos2", new HE2File(""));
        FileFormat.addFileFormat("Hdf-Eos5", new HE5File(""));
        // Always reports itself as a non-leaf so the JTree treats it as a container even when no
        // file is open.
        root = new DefaultMutableTreeNode() {

            public static final long serialVersionUID = 5222741327754968498L;

            public boolean isLeaf() {
                return false;
            }
        };

        this.fileList = new java.util.Vector();
        this.toolkit = Toolkit.getDefaultToolkit();

        editGUIs = new Vector();
        objectsToCopy = null;

        isDefaultDisplay = true;
        selectedTreePath = null;
        selectedNode = null;

        addTableMenuItem = new JMenuItem("Table", ViewProperties
                .getTableIcon());
        addTableMenuItem.addActionListener(this);
        addTableMenuItem.setActionCommand("Add table");

        treeModel = new DefaultTreeModel(root);
        tree = new JTree(treeModel);
        // Large-model mode is paired with the fixed row height set a few lines below.
        tree.setLargeModel(true);
        tree.setCellRenderer(new HTreeCellRenderer());
        tree.addMouseListener(new HTreeMouseAdapter());
        // With the hidden root not shown, each file's root node appears as a top-level row.
        tree.setRootVisible(false);

        // increase the row height if we are using a larger font
        int rowHeight = 23 + (int) ((tree.getFont().getSize() - 12) * 0.5);
        // Example: a 16-point font gives 23 + (int) 2.0 = 25 pixels, a 12-point font keeps 23, and
        // a 10-point font gives 23 + (int) -1.0 = 22.
        tree.setRowHeight(rowHeight);

        // Built after editGUIs and addTableMenuItem exist, because createPopupMenu adds to the
        // first and inserts the second.
        popupMenu = createPopupMenu();

        this.setLayout(new BorderLayout());
        this.add(tree, BorderLayout.CENTER);
    }

    /**
     * Appends node as the last child of parent through the model, so the JTree is notified; a null
     * argument makes it do nothing. Both nodes must be DefaultMutableTreeNode instances or the
     * casts fail.
     */
    private void insertNode(TreeNode node, TreeNode parent) {
        if (node == null || parent == null)
            return;

        treeModel.insertNodeInto((DefaultMutableTreeNode) node,
                (DefaultMutableTreeNode) parent, parent.getChildCount());
    }

    /**
     * Compares each listed file's getFilePath with filePath by exact string equality and stops at
     * the first match; an empty fileList gives false.
     */
    private boolean isFileOpen(String filePath) {
        boolean isOpen = false;
        FileFormat theFile = null;
        Iterator iterator = fileList.iterator();
        while (iterator.hasNext()) {
            theFile = (FileFormat) iterator.next();
            if (theFile.getFilePath().equals(filePath)) {
                isOpen = true;
                break;
            }
        } // end while (iterator.hasNext()) {
        return isOpen;
    }

    /**
     * Component indices that showPopupMenu relies on, separators included: 0 Open, 1 Open As, 3
     * New, 5 Copy, 6 Paste, 7 Delete, 9 Save to, 10 Rename, 12 Show Properties, 13 Show Properties
     * As, 15 Find, 17 Close File, 19 Convert File to HDF-EOS5.
     */
    private JPopupMenu createPopupMenu() {
        JMenuItem menuItem;
        JPopupMenu pmenu = new JPopupMenu();

        // Open
        menuItem = new JMenuItem("Open");
        menuItem.setMnemonic(KeyEvent.VK_O);
        menuItem.addActionListener(this);
        menuItem.setActionCommand("Open data");
        pmenu.add(menuItem);

        // Open As
        menuItem = new JMenuItem("Open As");
        menuItem.setMnemonic(KeyEvent.VK_A);
        menuItem.addActionListener(this);
        menuItem.setActionCommand("Open data as");
        pmenu.add(menuItem);
        pmenu.addSeparator();

        // New
        JMenu subMenu = new javax.swing.JMenu("New");
        // The New submenu itself goes into editGUIs, so switching it off also blocks every item
        // beneath it, the table item included.
        pmenu.add(subMenu);
        JMenuItem subMenuItem = null;
        editGUIs.add(subMenu);

        subMenuItem = new JMenuItem("Group", ViewProperties.getFoldercloseIcon());
        subMenuItem.addActionListener(this);
        subMenuItem.setActionCommand("Add group");
        subMenu.add(subMenuItem);

        subMenuItem = new JMenuItem("Dataset", ViewProperties.getDatasetIcon());
        subMenuItem.addActionListener(this);
        subMenuItem.setActionCommand("Add dataset");
        subMenu.add(subMenuItem);

        subMenuItem = new JMenuItem("Image", ViewProperties.getImageIcon());
        subMenuItem.addActionListener(this);
        subMenuItem.setActionCommand("Add image");
        subMenu.add(subMenuItem);

        // The shared field item, shown or hidden on each popup by showPopupMenu rather than
        // enabled or disabled.
        subMenu.add(addTableMenuItem);

        pmenu.addSeparator();

        // Copy
        menuItem = new JMenuItem("Copy");
        menuItem.setMnemonic(KeyEvent.VK_C);
        menuItem.addActionListener(this);
        menuItem.setActionCommand("Copy object");
        pmenu.add(menuItem);

        // Paste
        menuItem = new JMenuItem("Paste");
        menuItem.setMnemonic(KeyEvent.VK_P);
        menuItem.addActionListener(this);
        menuItem.setActionCommand("Paste object");
        pmenu.add(menuItem);
        editGUIs.add(menuItem);

        // Delete
        menuItem = new JMenuItem("Delete");
        menuItem.setMnemonic(KeyEvent.VK_D);
        menuItem.addActionListener(this);
        // Labelled Delete but sent as "Cut object"; actionPerformed maps that command to
        // removeSelectedObjects.
        menuItem.setActionCommand("Cut object");
        pmenu.add(menuItem);
        editGUIs.add(menuItem);
        pmenu.addSeparator();

        // Save object to file
        menuItem = new JMenuItem("Save to");
        menuItem.setMnemonic(KeyEvent.VK_S);
        menuItem.addActionListener(this);
        menuItem.setActionCommand("Save object to file");
        pmenu.add(menuItem);

        // Rename
        menuItem = new JMenuItem("Rename");
        menuItem.setMnemonic(KeyEvent.VK_R);
        menuItem.addActionListener(this);
        menuItem.setActionCommand("Rename object");
        pmenu.add(menuItem);
        editGUIs.add(menuItem);
        pmenu.addSeparator();

        // Show Properties
        menuItem = new JMenuItem("Show Properties");
        menuItem.addActionListener(this);
        menuItem.setActionCommand("Show object properties");
        pmenu.add(menuItem);

        // Show Properties As
        menuItem = new JMenuItem("Show Properties As");
        menuItem.addActionListener(this);
        menuItem.setActionCommand("Show object properties as");
        pmenu.add(menuItem);
        pmenu.addSeparator();

        // Find
        menuItem = new JMenuItem("Find");
        menuItem.setMnemonic(KeyEvent.VK_F);
        menuItem.addActionListener(this);
        menuItem.setActionCommand("Find");
        pmenu.add(menuItem);
        pmenu.addSeparator();

        // Close
        menuItem = new JMenuItem("Close File");
        menuItem.setMnemonic(KeyEvent.VK_F);
        menuItem.addActionListener(this);
        menuItem.setActionCommand("Close file");
        pmenu.add(menuItem);
        pmenu.addSeparator();

        // Save
        menuItem = new JMenuItem("Convert File to HDF-EOS5");
        menuItem.setMnemonic(KeyEvent.VK_S);
        menuItem.addActionListener(this);
        // Handled by saveHE2AsHE5; showPopupMenu enables it only on the root group of an HDF4 or
        // HDF-EOS2 file.
        menuItem.setActionCommand("Save file to he5 file");
        pmenu.add(menuItem);

        return pmenu;
    }

    /**
     * Enables or disables menu items for the object of selectedNode and then shows the menu at the
     * mouse point. selectedNode must be non-null; the mouse adapter sets it in the same release
     * before calling this.
     */
    private void showPopupMenu(MouseEvent e) {
        int x = e.getX();
        int y = e.getY();

        HObject theObj = (HObject) selectedNode.getUserObject();

        final boolean isReadOnly = theObj.getFileFormat().isReadOnly();
        // A blanket first pass over editGUIs; the per-item calls below then override Paste, Delete
        // and Rename with finer rules, so only the New submenu is decided by this line alone.
        setEnabled(editGUIs, !isReadOnly);

        final boolean isEditable = !theObj.getFileFormat().isReadOnly();

        boolean isHE2 = theObj.getFileFormat().isThisType(
                FileFormat.getFileFormat("Hdf-Eos2"));
        boolean isHE5 = theObj.getFileFormat().isThisType(
                FileFormat.getFileFormat("Hdf-Eos5"));
        boolean isH4 = theObj.getFileFormat().isThisType(
                FileFormat.getFileFormat("HDF4"));
        boolean isH5 = theObj.getFileFormat().isThisType(
                FileFormat.getFileFormat("HDF5"));

        // Groups cannot be opened as data. Below, b is true for any group but the file root, so
        // the root can receive a paste but cannot be copied, deleted, saved to a file or renamed.
        if (theObj instanceof Group) {
            popupMenu.getComponent(0).setEnabled(false); // open is disabled
            popupMenu.getComponent(1).setEnabled(false); // open as is disabled

            boolean b = !((Group) theObj).isRoot();
            popupMenu.getComponent(5).setEnabled(b); // copy
            popupMenu.getComponent(6).setEnabled(isEditable); // paste
            popupMenu.getComponent(7).setEnabled(b && isEditable); // cut

            // save to file
            popupMenu.getComponent(9).setEnabled(b);
            popupMenu.getComponent(10).setEnabled(b && isEditable); // Rename

            // save the file to he5 file
            if (isH4 || isHE2) {
                // !b enables conversion only on the root group; any other group of an HDF4 or
                // HDF-EOS2 file disables it.
                popupMenu.getComponent(19).setEnabled(!b);
            } else if (isH5 || isHE5) {
                popupMenu.getComponent(19).setEnabled(false);
            }

        } else {
            // Any non-group object can be opened, copied and saved to a file; Paste, Delete and
            // Rename follow whether its file is writable, and conversion is always off.
            popupMenu.getComponent(0).setEnabled(true);
            popupMenu.getComponent(1).setEnabled(true);

            popupMenu.getComponent(5).setEnabled(true); // copy
            popupMenu.getComponent(6).setEnabled(isEditable); // paste
            popupMenu.getComponent(7).setEnabled(isEditable); // cut

            // save to file
            popupMenu.getComponent(9).setEnabled(true);
            popupMenu.getComponent(10).setEnabled(isEditable); // Rename

            // save the file to he5 file
            popupMenu.getComponent(19).setEnabled(false);
        }

        // The Table item follows selectedFile rather than theObj's file; both come from the same
        // click in the mouse adapter.
        if (selectedFile != null
                && (selectedFile.isThisType(FileFormat.getFileFormat("HDF5")) || selectedFile
                        .isThisType(FileFormat.getFileFormat("Hdf-Eos5")))) {

            addTableMenuItem.setVisible(true);
        } else {
            addTableMenuItem.setVisible(false);
        }

        // The event source is the JTree, so x and y are tree coordinates and the tree becomes the
        // menu's invoker.
        popupMenu.show((JComponent) e.getSource(), x, y);

    }

    /**
     * Applies one enabled state to each element of comp; every element must be a Component or the
     * cast fails.
     */
    private static void setEnabled(List comp, boolean enabled) {
        java.util.Iterator iterator = null;
        Component c = null;

        iterator = comp.iterator();
        while (iterator.hasNext()) {
            c = (Component) iterator.next();
            c.setEnabled(enabled);
        }
    }

    /*
     * File operations
     */

    private final void saveAsHDF4(FileFormat file) {
        // Makes a byte-for-byte copy of the file as it is on disk under a name chosen in
        // NewFileDialog, then opens the copy for writing. A null file only gets a message.
        if (file == null) {
            toolkit.beep();
            JOptionPane.showMessageDialog(this, "Select a file to save.",
                    "HDFView", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Without a viewer a fresh JFrame owns the dialog; otherwise the viewer is cast, so it
        // must be a JFrame.
        JFrame fr = (viewer == null) ? new JFrame() : (JFrame) viewer;
        String currentDir = file.getParent();

        NewFileDialog dialog = new NewFileDialog(fr, currentDir, "HDF4",
                getCurrentFiles());
        // The dialog starts in the source file's directory and receives the open-file list; the
        // method stops when it reports no file created.
        if (!dialog.isFileCreated()) {
            return;
        }

        int fileIdentifier = FileFormat.WRITE;
        String newFileName = dialog.getFile();

        int ibuf = 0;
        // Example: a 1300-byte source goes out as writes of 512, 512 and 276 bytes, and the fourth
        // read returns -1 and ends the loop.
        int fin_size = 512;
        byte[] buf;

        BufferedInputStream fin = null;
        BufferedOutputStream fou = null;

        try {
            // If the source cannot be read nothing has been written yet; the message shows the
            // target name.
            fin = new BufferedInputStream(new FileInputStream(file
                    .getFilePath()));
        } catch (Exception ex) {
            toolkit.beep();
            JOptionPane.showMessageDialog(this, ex.getMessage() + "\n"
                    + newFileName, "HDFView", JOptionPane.ERROR_MESSAGE);
            return;
        }

        try {
            fou = new BufferedOutputStream(new FileOutputStream(newFileName));
        } catch (Exception ex) {
            // The input stream is closed here because the closes further down are never reached on
            // this path.
            try {
                fin.close();
            } catch (Exception e) {
            }
            toolkit.beep();
            JOptionPane.showMessageDialog(this, ex, "HDFView",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Copies in 512-byte chunks until read returns -1 or 0. A read or write exception ends
        // the copy; it is shown after the streams are closed, and the copy is not opened.
        Exception failure = null;
        buf = new byte[fin_size];
        try {
            ibuf = fin.read(buf, 0, fin_size);
        } catch (Exception ex) {
            ibuf = 0;
            failure = ex;
        }

        while (ibuf > 0) {
            try {
                fou.write(buf, 0, ibuf);
                ibuf = fin.read(buf, 0, fin_size);
            } catch (Exception ex) {
                ibuf = 0;
                failure = ex;
            }
        } // end while (ibuf > 0)

        try {
            // flush pushes out bytes still held by the BufferedOutputStream; a failure here is
            // treated like a failed write.
            fou.flush();
        } catch (Exception ex) {
            failure = ex;
        }

        // Both closes run even after a failure, and their own errors are ignored.
        try {
            fin.close();
        } catch (Exception ex) {
        }

        try {
            fou.close();
        } catch (Exception ex) {
        }

        if (failure != null) {
            toolkit.beep();
            JOptionPane.showMessageDialog(this, failure.getMessage() + "\n"
                    + newFileName, "HDFView", JOptionPane.ERROR_MESSAGE);
            return;
        }

        try {
            // The copy is opened with WRITE; openFile still drops to READ if the new file is not
            // writable.
            openFile(newFileName, fileIdentifier);
        } catch (Exception e) {
            toolkit.beep();
            JOptionPane.showMessageDialog(this, e.getMessage() + "\n"
                    + newFileName, "HDFView", JOptionPane.ERROR_MESSAGE);
        }

    }// private final void saveAsHDF4(FileFormat file)

    /**
     * Copies each top-level object of file into a new HDF5 file, then copies the root group's
     * attributes and updates reference datasets, both through reflection on the new file's class.
     * A failed open ends the method; a failure in either reflective step is shown and the next
     * step still runs.
     */
    private void saveAsHDF5(FileFormat file) {
        if (file == null) {
            toolkit.beep();
            JOptionPane.showMessageDialog(this, "Select a file to save.",
                    "HDFView", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // A null root node counts as an empty file and nothing is saved.
        TreeNode root = file.getRootNode();
        if (root == null) {
            toolkit.beep();
            JOptionPane.showMessageDialog(this, "The file is empty.", "HDFView",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        JFrame fr = (viewer == null) ? new JFrame() : (JFrame) viewer;
        String currentDir = file.getParent();

        NewFileDialog dialog = new NewFileDialog(fr, currentDir, "HDF5",
                getCurrentFiles());
        if (!dialog.isFileCreated()) {
            return;
        }

        String newFileName = dialog.getFile();

        // Only the root's direct children are collected and handed to pasteObject.
        int currentObjectCount = root.getChildCount();
        java.util.Vector currentObjectList = new java.util.Vector(
                currentObjectCount);
        HObject theObj = null;

        for (int i = 0; i < currentObjectCount; i++) {
            theObj = (HObject) ((DefaultMutableTreeNode) root.getChildAt(i))
                    .getUserObject();
            currentObjectList.add(theObj);
        }

        FileFormat newFile = null;

        try {
            // openFile both opens the new file and appends its root under the tree root, so the
            // nodes pasted below appear in the tree at once; a null return means the path was
            // already open.
            newFile = openFile(newFileName, FileFormat.WRITE);
        } catch (Exception ex) {
            toolkit.beep();
            JOptionPane.showMessageDialog(this, ex.getMessage() + "\n"
                    + newFileName, "HDFView", JOptionPane.ERROR_MESSAGE);
            return;
        }

        if (newFile == null) {
            return;
        }

        pasteObject(currentObjectList, newFile.getRootNode(), newFile);
        currentObjectList.setSize(0);

        // update attributes from file level
        Group rootCopySrc = (Group) ((DefaultMutableTreeNode) root)
                .getUserObject();
        Group rootCopyDest = (Group) ((DefaultMutableTreeNode) newFile
                .getRootNode()).getUserObject();
        Object args[] = null;
        Class argTypes[] = null;
        try {

            args = new Object[2];
            args[0] = rootCopySrc;
            args[1] = rootCopyDest;

            argTypes = new Class[2];
            argTypes[0] = argTypes[1] = Class.forName("ncsa.hdf.object.HObject");

            // getMethod finds only a public method taking exactly (HObject, HObject); if newFile's
            // class declares none, the NoSuchMethodException is shown like any other error.
            newFile.getClass().getMethod("copyAttributes", argTypes).invoke(newFile, args);
        } catch (Exception ex) {
            toolkit.beep();
            JOptionPane.showMessageDialog(this, ex, "HDFView",
                    JOptionPane.ERROR_MESSAGE);
        }

        // update reference datasets
        Object arg[] = new Object[2];
        arg[0] = rootCopySrc.getFileFormat();
        arg[1] = newFile;

        argTypes = new Class[2];
        // Both parameter types are the source file's runtime class, and getMethod matches declared
        // parameter types exactly, so a method declared with any other parameter type is not found
        // and the error is shown.
        argTypes[0] = argTypes[1] = arg[0].getClass();

        try {
            newFile.getClass().getMethod("updateReferenceDataset", argTypes)
                    .invoke(newFile, arg);
        } catch (Exception ex) {
            toolkit.beep();
            JOptionPane.showMessageDialog(this, ex, "HDFView",
                    JOptionPane.ERROR_MESSAGE);
        }
    }// private void saveAsHDF5(FileFormat file)

    /**
     * Converts the file of selectedObject into a new HDF-EOS5 file through
     * HE2Utilities.ConvHe2ToHe5 and then shows the result in the tree.
     */
    private void saveHE2AsHE5() {
        // selectedObject must be non-null; the popup offers this action only on the root group of
        // an HDF4 or HDF-EOS2 file.
        FileFormat file = selectedObject.getFileFormat();

        if (file == null) {
            toolkit.beep();
            JOptionPane.showMessageDialog(this,
                    "Select a selmefen2 file to save as selmefen5.", "HDFView",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        TreeNode root = file.getRootNode();
        if (root == null) {
            toolkit.beep();
            JOptionPane.showMessageDialog(this, "The file is empty.", "HDFView",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        JFrame fr = (viewer == null) ? new JFrame() : (JFrame) viewer;
        String currentDir = file.getParent();

        NewFileDialog dialog = new NewFileDialog(fr, currentDir, "HDF5",
                getCurrentFiles());
        if (!dialog.isFileCreated()) {
            return;
        }

        /* Get selmefen2 source and destination filename */
        String src_filename = file.getFilePath();
        String newFileName = dialog.getFile();

        FileFormat newFile = null;

        try {
            // Opening the new path as Hdf-Eos5 adds it to the tree and to fileList; closing it
            // right away removes both and closes it, so the converter gets a path this view no
            // longer holds open and the later openHEFile calls are not refused with "File is in
            // use."
            newFile = openHEFile(newFileName, FileFormat.WRITE,
                    "Hdf-Eos5");

        } catch (Exception ex) {
            toolkit.beep();
            JOptionPane.showMessageDialog(this, ex.getMessage() + "\n"
                    + newFileName, "HDFView", JOptionPane.ERROR_MESSAGE);
            return;
        }

        if (newFile == null) {
            return;
        }
        try {
            this.closeFile(newFile);
        } catch (Exception ex) {
        }

        /*
         * -----------------* Converting sequences *-----------------
         */
        int buffersize = 6;

        try {
            // The converter gets a buffer size of 6. A conversion error is shown with the source
            // path and the method stops, leaving the target closed and out of the tree.
            he2Utilities = new HE2Utilities();
            he2Utilities.ConvHe2ToHe5(src_filename, newFileName, buffersize);
        } catch (Exception ex) {
            toolkit.beep();
            JOptionPane.showMessageDialog(this, ex.getMessage() + "\n"
                    + src_filename, "HDFView", JOptionPane.ERROR_MESSAGE);
            return;
        }

        try {
            // The result is opened, closed and opened once more; the last openHEFile leaves it in
            // the tree and fileList, and any error in these three steps is ignored.
            FileFormat newfile = openHEFile(newFileName,
                    FileFormat.WRITE, "Hdf-Eos5");
            this.closeFile(newfile);

            openHEFile(newFileName, FileFormat.WRITE,
                    "Hdf-Eos5");

        } catch (Exception ex) {
        }

    }// private void saveHE2AsHE5()

    /**
     * Saves an HDF-EOS5 file under a new name: the target is opened as Hdf-Eos5, closed and opened
     * again, the source's top-level objects are pasted into it by pasteObject(TreeNode, TreeNode,
     * FileFormat), and it is closed and opened once more, leaving it open in the tree.
     * savefilename must be set before that paste, because the paste reopens the file by that name
     * after each top-level object.
     */
    private void saveAsHE5(FileFormat file) {
        if (file == null) {
            toolkit.beep();
            JOptionPane.showMessageDialog(this, "Select a file to save.",
                    "HDFView", JOptionPane.ERROR_MESSAGE);
            return;
        }

        TreeNode root = file.getRootNode();
        if (root == null) {
            toolkit.beep();
            JOptionPane.showMessageDialog(this, "The file is empty.", "HDFView",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        JFrame fr = (viewer == null) ? new JFrame() : (JFrame) viewer;
        String currentDir = file.getParent();

        NewFileDialog dialog = new NewFileDialog(fr, currentDir, "HDF5",
                getCurrentFiles());
        if (!dialog.isFileCreated()) {
            return;
        }

        // create a hdf5 file
        String newFileName = dialog.getFile();
        // for saving hdf-eos5 file
        savefilename = newFileName;
        java.util.Vector currentObjectList = new java.util.Vector();
        HObject theObj = null;

        int currentObjectCount = root.getChildCount();

        FileFormat newFile = null;

        try {
            newFile = openHEFile(newFileName, FileFormat.WRITE,
                    "Hdf-Eos5");
        } catch (Exception ex) {
            toolkit.beep();
            JOptionPane.showMessageDialog(this, ex.getMessage() + "\n"
                    + newFileName, "HDFView", JOptionPane.ERROR_MESSAGE);
            return;
        }

        if (newFile == null) {
            return;
        }
        for (int i = 0; i < currentObjectCount; i++) {
            theObj = (HObject) ((DefaultMutableTreeNode) root.getChildAt(i))
                    .getUserObject();
            currentObjectList.add(theObj);
        }

        // If either the close or the reopen throws, the error is ignored and newFile keeps the
        // object it held before that step.
        try {
            this.closeFile(newFile);
            newFile = openHEFile(newFileName, FileFormat.WRITE, "Hdf-Eos5");
        } catch (Exception ex) {
        }
        // The paste targets the root group of the reopened file's tree.
        TreeNode newFileRoot = newFile.getRootNode();

        pasteObject(root, newFileRoot, newFile);

        try {
            this.closeFile(newFile);

            openHEFile(newFileName, FileFormat.WRITE, "Hdf-Eos5");
        } catch (Exception ex) {
        }

    }// private void saveAsHE5(FileFormat file)

    /*
     * object operations
     */
    private void copyObject() {
        // Only remembers the selected objects; nothing is copied until Paste. The list is null
        // when nothing is selected, which makes a later Paste do nothing.
        objectsToCopy = getSelectedObjects();
    }

    /**
     * Pastes the objects remembered by Copy into the group at selectedNode in selectedFile. It
     * rejects null source or destination files and any HDF4-to-HDF5 or HDF5-to-HDF4 mix, asks for
     * confirmation, then hands over to pasteObject(List, TreeNode, FileFormat).
     */
    private void pasteObject() {
        TreeNode node = selectedNode;

        if (objectsToCopy == null || objectsToCopy.size() <= 0 || node == null)
            return;

        // The source file comes from the first copied object only; the format checks below use it
        // for the whole list.
        FileFormat fromFile = ((HObject) objectsToCopy.get(0)).getFileFormat();
        FileFormat toFile = getSelectedFile();

        FileFormat h5 = FileFormat.getFileFormat("HDF5");
        FileFormat h4 = FileFormat.getFileFormat("HDF4");

        if (fromFile == null) {
            toolkit.beep();
            JOptionPane.showMessageDialog(this, "Source file is null.",
                    "HDFView", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (toFile == null) {
            toolkit.beep();
            JOptionPane.showMessageDialog(this,
                    "Destination file is null.", "HDFView",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Copying between HDF4 and HDF5 is refused in both directions. The registered "HDF4" and
        // "HDF5" formats tell each file's kind, HDF-EOS2 and HDF-EOS5 files included.
        if (h4.isThisType(fromFile) && h5.isThisType(toFile)) {
            toolkit.beep();
            JOptionPane.showMessageDialog(this,
                    "Unsupported operation: cannot copy HDF4 object to HDF5 file",
                    "HDFView", JOptionPane.ERROR_MESSAGE);

            return;
        }
        if (h5.isThisType(fromFile) && h4.isThisType(toFile)) {
            toolkit.beep();
            JOptionPane.showMessageDialog(this,
                    "Unsupported operation: cannot copy HDF5 object to HDF4 file",
                    "HDFView", JOptionPane.ERROR_MESSAGE);

            return;
        }

        // A leaf node holds a dataset, so the paste goes into its parent group; group nodes added
        // by addObject report isLeaf false even when empty, so they stay targets themselves.
        if (node.isLeaf())
            node = node.getParent();

        Group pGroup = (Group) ((DefaultMutableTreeNode) node).getUserObject();
        // The root group's own path and name are replaced by / in the confirmation text.
        String fullName = pGroup.getPath() + pGroup.getName();
        if (pGroup.isRoot())
            fullName = "/";

        String msg = "";
        int msgType = JOptionPane.QUESTION_MESSAGE;
        // Copying from an HDF4 file prefixes a warning to the question and shows the dialog with a
        // warning icon.
        if (h4.isThisType(fromFile)) {
            msg = "WARNING: object can not be deleted after it is copied.\n\n";
            msgType = JOptionPane.WARNING_MESSAGE;
        }

        if (JOptionPane.showConfirmDialog(
                this,
                msg + "Do you want to copy the selected object(s) to \nGroup: "
                        + fullName + "\nFile: " + toFile.getFilePath(),
                "Copy object", JOptionPane.YES_NO_OPTION, msgType) == JOptionPane.NO_OPTION)
            return;

        pasteObject(objectsToCopy, node, toFile);
    }// private void pasteObject()

    /**
     * Copies each object of objList into the group held by node through file.copy and appends each
     * returned node under node. The root group, or a group that is node's group or one of its
     * ancestors, stops the whole loop with a message, and objects copied before it stay copied. A
     * failed copy is reported and the loop goes on with the next object.
     */
    private void pasteObject(List objList, TreeNode node, FileFormat file) {
        if (objList == null || objList.size() <= 0 || node == null)
            return;

        Group pGroup = (Group) ((DefaultMutableTreeNode) node).getUserObject();
        Iterator iterator = null;
        HObject theObj = null;
        TreeNode newNode;

        // check the dependency of copy operation
        iterator = objList.iterator();

        // Copies go through the destination file's own format.
        while (iterator.hasNext()) {

            newNode = null;
            theObj = (HObject) iterator.next();
            if (theObj instanceof Group && ((Group) theObj).isRoot()) {
                toolkit.beep();
                JOptionPane
                        .showMessageDialog(
                                this,
                                "Unsupported operation: cannot copy the root group",
                                "HDFView", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Example: pasting /A into /A/B walks B, then A, finds A and stops; pasting /A into /C
            // walks only C and goes on to the copy.
            Group group = pGroup;
            while (!group.isRoot()) {
                if (theObj.equals(group)) {
                    toolkit.beep();
                    JOptionPane
                            .showMessageDialog(
                                    this,
                                    "Unsupported operation: cannot copy a group to itself.",
                                    "HDFView", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                group = group.getParent();
            }

            try {
                // newNode stays null when copy throws, so no tree node is inserted for that
                // object.
                newNode = file.copy(theObj, pGroup, null);
            } catch (Exception ex) {
                toolkit.beep();
                JOptionPane.showMessageDialog(this, ex, "HDFView",
                        JOptionPane.ERROR_MESSAGE);
            }

            if (newNode != null) {
                try {
                    this.insertNode(newNode, node);
                } catch (Exception ex) {
                }
            }// end if (newNode != null) {

        }// end while

        // HDF-EOS5 objects land in the file's HDF-EOS5 groups, not under node: the file is
        // reopened to show them there.
        if (file instanceof HE5File) {
            try {
                // Errors while closing or reopening are ignored, so if the reopen fails the file
                // stays closed and out of the tree.
                this.closeFile(file);
                reopenFile(file);
            } catch (Exception ex) {
            }
        }
    }// private void pasteObject(List objList, TreeNode node, FileFormat file)

    /**
     * Returns the node of the last mouse selection, or null once that node was deleted or its file
     * closed.
     */
    public DefaultMutableTreeNode getCurrentNode() {
        
        return selectedNode;
    }

    /**
     * Copies into the group of node, for each top-level child of root, the HDF-EOS5 objects in its
     * subtree, or the child itself with all it holds if the file lacks it. It aborts on the root
     * group or on copying a group into itself.
     */
    private void pasteObject(TreeNode root, TreeNode node, FileFormat file) {
        // root is the source file's root node and node the destination's root; each top-level
        // child is handled in turn, in tree order.
        if (root == null || node == null)
            return;

        Group pGroup = (Group) ((DefaultMutableTreeNode) node).getUserObject();
        TreeNode newNode = null;

        HObject obj = null;

        int currentObjectCount = root.getChildCount();

        for (int idx = 0; idx < currentObjectCount; idx++) {

            DefaultMutableTreeNode child = (DefaultMutableTreeNode) root.getChildAt(idx);

            newNode = null;

            // The enumeration includes the child itself followed by all its descendants.
            Enumeration enumeration = child.breadthFirstEnumeration();
            while (enumeration.hasMoreElements()) {
                newNode = null;
                // Example: a top-level plain group absent from the target is copied once, as obj
                // equal to the child, and its descendants are then skipped; if the target already
                // has an object at that full name, nothing of it is copied except HE5Group nodes
                // whose isThisSelmeFen is true, which are copied one by one.
                obj = (HObject) ((DefaultMutableTreeNode) enumeration
                        .nextElement()).getUserObject();

                // The new file has the HDF-EOS5 groups already: of these only the HDF-EOS5
                // objects are copied, each with its fields; other objects come whole with the
                // top-level object that holds them.
                if (!(obj instanceof HE5Group && ((HE5Group) obj).isThisSelmeFen())
                        && (obj != child.getUserObject() || FileFormat.findObject(file, obj.getFullName()) != null))
                    continue;

                if (obj instanceof Group && ((Group) obj).isRoot()) {
                    toolkit.beep();
                    JOptionPane
                            .showMessageDialog(
                                    this,
                                    "Unsupported operation: cannot copy the root group",
                                    "HDFView", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                Group group = pGroup;
                while (!group.isRoot()) {
                    if (obj.equals(group)) {
                        toolkit.beep();
                        JOptionPane
                                .showMessageDialog(
                                        this,
                                        "Unsupported operation: cannot copy a group to itself.",
                                        "HDFView", JOptionPane.ERROR_MESSAGE);
                        return;
                    }

                    group = group.getParent();
                }

                try {
                    // Each copy lands directly in pGroup, the destination root group, whatever
                    // depth the source object had, and its node is appended under node.
                    newNode = file.copy(obj, pGroup);
                } catch (Exception ex) {
                    toolkit.beep();
                    JOptionPane.showMessageDialog(this, ex, "HDFView",
                            JOptionPane.ERROR_MESSAGE);
                }

                if (newNode != null) {
                    this.insertNode(newNode, node);
                }

            }// while (enumeration.hasMoreElements())

            // After every top-level child the destination is reopened from savefilename, so
            // saveAsHE5 must set that field first; while the path is still in fileList, openHEFile
            // throws, the error is swallowed and file keeps its current value.
            try {
                file = openHEFile(savefilename, FileFormat.WRITE, "Hdf-Eos5");
            } catch (Exception ex) {
            }

        }// end for
    }// private void pasteObject(TreeNode root, TreeNode node, FileFormat file)

    /**
     * This is the routine that deletes the selected object in the tree view
     * 
     */
    private void removeSelectedObjects() {

        // selectedFile must be non-null; deleting is refused for HDF4 and HDF-EOS2 files before
        // anything is asked.
        FileFormat theFile = getSelectedFile();
        if (theFile.isThisType(FileFormat.getFileFormat("HDF4"))
                || theFile.isThisType(FileFormat.getFileFormat("Hdf-Eos2"))) {

            toolkit.beep();
            JOptionPane.showMessageDialog(this,
                    "Unsupported operation: cannot delete HDF4 object.",
                    "HDFView", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Every selected path is deleted, not only selectedNode; a mouse click on a node of
        // another file resets the selection to that node, which keeps these paths in theFile.
        TreePath[] paths = tree.getSelectionPaths();
        if (paths == null || paths.length <= 0)
            return;

        if (JOptionPane.showConfirmDialog(this,
                "Do you want to remove all the selected object(s) ?",
                "Remove object", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
            return;

        HObject theObj = null;
        DefaultMutableTreeNode theNode = null;
        for (int i = 0; i < paths.length; i++) {
            theNode = (DefaultMutableTreeNode) paths[i]
                    .getLastPathComponent();
            theObj = (HObject) theNode.getUserObject();
            // A root group anywhere in the selection ends the loop; objects deleted before it stay
            // deleted.
            if (theObj instanceof Group && ((Group) theObj).isRoot()) {
                toolkit.beep();
                JOptionPane.showMessageDialog(this,
                        "Unsupported operation: cannot delete the file root.",
                        "HDFView", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // An object shown in a data view, or a group with a direct member shown in one, is
            // skipped with a message and the loop goes on with the rest.
            if (isObjectOpen(theObj)) {
                toolkit
                        .beep();
                JOptionPane.showMessageDialog(this,
                        "Cannot delete the selected object: " + theObj
                                + "\nThe dataset or dataset in the group is in use."
                                + "\n\nPlease close the dataset(s) and try again.\n",
                        "HDFView", JOptionPane.ERROR_MESSAGE);
                continue;
            }

            try {
                theFile.delete(theObj);
            } catch (Exception ex) {
                toolkit.beep();
                JOptionPane.showMessageDialog(this, ex, "HDFView",
                        JOptionPane.ERROR_MESSAGE);
                continue;
            }
            // selectedObject is dropped so later actions do not act on the deleted object.
            if (theObj.equals(selectedObject)) {
                selectedObject = null;
            }

            // The tree node and the parent's member list follow the file once the delete is done.
            removeNode(theNode);
        }
    }

    /**
     * Removes the given node from the tree view and from its parent group.
     * 
     */
    private void removeNode(DefaultMutableTreeNode theNode) {
        
        // A node without a parent is left alone. The tree node leaves the model first, then its
        // HObject leaves the parent group's member list, which requires the parent node to hold a
        // Group.
        if (theNode == null)
            return;
        
        DefaultMutableTreeNode ptNode = (DefaultMutableTreeNode) theNode
                .getParent();
        if (ptNode != null) {
            treeModel.removeNodeFromParent(theNode);
            ((Group) ptNode.getUserObject()).removeFromMemberList((HObject) theNode.getUserObject());
            if (theNode.equals(selectedNode)) {
                selectedNode = null;
                selectedFile = null;
            }
        }
    }

    /**
     * Check if an object or its members (if it is a group) are in the view.
     * 
     */
    private boolean isObjectOpen(HObject theObj) {
        // For a group only its direct members are checked against viewer.getDataView, not the
        // group itself and not deeper descendants; a null or empty member list counts as not open.
        boolean isOpen = false;
        if (theObj instanceof Group) {
            List members = ((Group) theObj).getMemberList();
            if ((members != null) && (members.size() != 0)) {
                int n = members.size();
                HObject mbr;
                for (int i = 0; i < n; i++) {
                    mbr = (HObject) members.get(i);
                    isOpen = viewer.getDataView(mbr) != null;
                    if (isOpen)
                        break;
                }
            } else {
                isOpen = false;
            }
        } else {
            isOpen = (viewer.getDataView(theObj)) != null;
        }

        return isOpen;
    }

    /**
     * Returns a list of user objects (HDFObjects) reachable from the given
     * node in breadth-first order.
     */
    private final List breadthFirstUserObjects(TreeNode root) {
        // The list starts with root's own user object, then its descendants level by level; the
        // add methods pass it to the New dialogs for the whole file. A null root gives null, not
        // an empty list.
        if (root == null) {
            return null;
        }

        java.util.Vector objList = new java.util.Vector();
        java.util.Enumeration objEnum = null;
        DefaultMutableTreeNode node = null;

        objEnum = ((DefaultMutableTreeNode) root).breadthFirstEnumeration();
        while (objEnum.hasMoreElements()) {
            node = (DefaultMutableTreeNode) objEnum.nextElement();
            objList.add(node.getUserObject());
        }

        return objList;
    }

    /**
     * Finds the first node, breadth-first from the last node of startPath and including that node,
     * whose object name matches searchPhrase, then selects and scrolls to it. Returns that object,
     * or null for a null, empty or bare * phrase, a null startPath, or no match.
     */
    private static final HObject find(String searchPhrase, TreePath startPath,
            JTree tree) {
        HObject findObj = null;
        /*
         * searching method. trueMap[0]: contains (leading and trailing
         * wildcard), trueMap[1]: equals, trueMap[2]: endsWith (leading
         * wildcard), trueMap[3]: startsWith (trailing wildcard). Without a
         * wildcard the name must match exactly.
         */
        boolean trueMap[] = { false, false, false, false };

        if (searchPhrase == null || searchPhrase.length() <= 0
                || startPath == null) {
            return null;
        }

        if (searchPhrase.equals("*")) {
            return null;
        } else {
            // Examples: O3* leaves O3 with startsWith, *Quality leaves Quality with endsWith, and
            // *Quality* sets both flags, which become contains; ** strips to an empty phrase and
            // returns null below.
            if (searchPhrase.startsWith("*")) {
                trueMap[2] = true;
                searchPhrase = searchPhrase.substring(1, searchPhrase.length());
            }
            if (searchPhrase.endsWith("*")) {
                trueMap[3] = true;
                searchPhrase = searchPhrase.substring(0,
                        searchPhrase.length() - 1);
            }
            if (trueMap[2] && trueMap[3]) {
                trueMap[0] = true;
                trueMap[2] = trueMap[3] = false;
            }
        }

        if (searchPhrase == null || searchPhrase.length() <= 0) {
            return null;
        }

        DefaultMutableTreeNode theNode = (DefaultMutableTreeNode) startPath
                .getLastPathComponent();
        if (theNode == null) {
            return null;
        }

        DefaultMutableTreeNode node = null;
        HObject theObj = null;
        Enumeration members = null;

        members = theNode.breadthFirstEnumeration();
        while (members.hasMoreElements()) {
            node = (DefaultMutableTreeNode) members.nextElement();
            theObj = (HObject) node.getUserObject();
            // Nodes without an object, or whose object has no name, are passed over.
            if (theObj == null)
                continue;

            String name = theObj.getName();

            if (name == null)
                continue;

            boolean objFound = false;

            if (trueMap[0])
                objFound = name.contains(searchPhrase);
            else if (trueMap[1])
                objFound = name.equals(searchPhrase);
            else if (trueMap[2])
                objFound = name.endsWith(searchPhrase);
            else if (trueMap[3])
                objFound = name.startsWith(searchPhrase);
            else
                objFound = name.equals(searchPhrase);
            if (objFound) {
                findObj = theObj;
                break;
            }
        }

        if (findObj != null) {
            // node still holds the matching node because the loop broke on it; getTreePath
            // rebuilds its full path down from startPath.
            TreePath findPath = getTreePath(startPath, node, 0);
            tree.setSelectionPath(findPath);
            tree.scrollPathToVisible(findPath);
        }

        return findObj;
    }

    /**
     * Depth-first search below parentPath that returns the path ending at node, or null if node is
     * not under it; depth only rules out a negative start and grows by one per level.
     */
    private static TreePath getTreePath(TreePath parentPath, TreeNode node,
            int depth) {
        if (node == null || parentPath == null || depth < 0)
            return null;

        TreeNode lastNode = (TreeNode) parentPath.getLastPathComponent();
        if (node == lastNode)
            return parentPath;

        if (lastNode.getChildCount() >= 0) {
            Enumeration children = lastNode.children();
            while (children.hasMoreElements()) {
                TreeNode theChild = (TreeNode) children.nextElement();
                TreePath treePath = getTreePath(parentPath
                        .pathByAddingChild(theChild), node, depth + 1);
                if (treePath != null)
                    return treePath;
            }
        }

        return null;
    }
    

    /**
     * Creates a group through NewGroupDialog and adds its node to the tree. The dialog starts from
     * the selected group, or from the parent group when a non-group is selected; the returned
     * object goes under the parent group the dialog reports, which may differ from the starting
     * one.
     */
    private void addGroup() {
        if (selectedObject == null || selectedNode == null) {
            return;
        }

        HObject currentObj = selectedObject;
        Group group = null, parentGroup = null;

        if (currentObj instanceof Group) {
            parentGroup = (Group) currentObj;
        } else {
            // A selected non-group must sit under a node whose user object is a Group.
            group = (Group) ((DefaultMutableTreeNode) selectedNode.getParent())
                    .getUserObject();
            parentGroup = group;
        }
        
        NewGroupDialog dialog = new NewGroupDialog((JFrame) viewer, parentGroup,
                breadthFirstUserObjects(selectedObject.getFileFormat().getRootNode()));
        dialog.setVisible(true);
        
        // A null object ends the method with no change to the tree.
        HObject newObject = (HObject) dialog.getObject();
        if (newObject == null) {
            return;
        }


        group = dialog.getParentGroup();
        try {
            // addObject only inserts a tree node for newObject under the parent group's node.
            addObject(newObject, group);
        } catch (Exception ex) {
            toolkit.beep();
            JOptionPane.showMessageDialog(this, ex, "HDFView",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Same flow as addGroup, with NewDatasetDialog.
     */
    private void addDataset() {
        if (selectedObject == null || selectedNode == null) {
            return;
        }

        HObject currentObj = selectedObject;
        Group group = null, parentGroup = null;

        if (currentObj instanceof Group) {
            parentGroup = (Group) currentObj;
        } else {
            group = (Group) ((DefaultMutableTreeNode) selectedNode.getParent()).getUserObject();
            parentGroup = group;
        }
        
        NewDatasetDialog dialog = new NewDatasetDialog((JFrame) viewer, parentGroup,
                breadthFirstUserObjects(selectedObject.getFileFormat().getRootNode()));
        dialog.setVisible(true);
        
        HObject newObject = (HObject) dialog.getObject();
        if (newObject == null) {
            return;
        }
        group = dialog.getParentGroup();
        try {
            addObject(newObject, group);
        } catch (Exception ex) {
            toolkit.beep();
            JOptionPane.showMessageDialog(this, ex, "HDFView",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Same flow as addGroup, with NewImageDialog.
     */
    private void addImage() {
        if (selectedObject == null || selectedNode == null) {
            return;
        }

        HObject currentObj = selectedObject;
        Group group = null, parentGroup = null;

        if (currentObj instanceof Group) {
            parentGroup = (Group) currentObj;
        } else {
            group = (Group) ((DefaultMutableTreeNode) selectedNode.getParent()).getUserObject();
            parentGroup = group;
        }
        
        NewImageDialog dialog = new NewImageDialog((JFrame) viewer, parentGroup,
                breadthFirstUserObjects(selectedObject.getFileFormat().getRootNode()));
        dialog.setVisible(true);
        HObject newObject = (HObject) dialog.getObject();
        if (newObject == null) {
            return;
        }

        group = dialog.getParentGroup();
        try {
            addObject(newObject, group);
        } catch (Exception ex) {
            toolkit.beep();
            JOptionPane.showMessageDialog(this, ex, "HDFView",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Same flow as addGroup, with NewTableDataDialog; the popup shows this item only for HDF5 and
     * HDF-EOS5 files.
     */
    private void addTable() {
        if (selectedObject == null || selectedNode == null) {
            return;
        }

        HObject currentObj = selectedObject;
        Group group = null, parentGroup = null;

        if (currentObj instanceof Group) {
            parentGroup = (Group) currentObj;
        } else {
            group = (Group) ((DefaultMutableTreeNode) selectedNode.getParent()).getUserObject();
            parentGroup = group;
        }
        
        NewTableDataDialog dialog = new NewTableDataDialog((JFrame) viewer, parentGroup,
                breadthFirstUserObjects(selectedObject.getFileFormat().getRootNode()));
        dialog.setVisible(true);
        HObject newObject = (HObject) dialog.getObject();
        if (newObject == null) {
            return;
        }
        group = dialog.getParentGroup();
        try {
            addObject(newObject, group);
        } catch (Exception ex) {
            toolkit.beep();
            JOptionPane.showMessageDialog(this, ex, "HDFView",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Rename a selected object.
     */
    private void renameObject() {
        // Renames selectedObject through setName after refusing the root group and any object of
        // an HDF4 or HDF-EOS2 file; a failing setName is shown with its message.
        if (selectedObject == null) {
            return;
        }

        if (selectedObject instanceof Group && ((Group) selectedObject).isRoot()) {
            toolkit.beep();
            JOptionPane.showMessageDialog(this,
                    "Cannot rename the root.", "HDFView",
                    JOptionPane.ERROR_MESSAGE);

            return;
        }

        // check the type of the current file before renaming : HDF4
        boolean isH4 = selectedObject.getFileFormat().isThisType(
                FileFormat.getFileFormat("HDF4"));
        boolean isHE2 = selectedObject.getFileFormat().isThisType(
                FileFormat.getFileFormat("Hdf-Eos2"));
        // Both the HDF4 and the HDF-EOS2 format tests are made, and either one refuses the rename.
        if (isH4 || isHE2) {
            toolkit.beep();
            JOptionPane.showMessageDialog(this,
                    "Cannot rename HDF4 object.", "HDFView",
                    JOptionPane.ERROR_MESSAGE);

            return;
        }

        String oldName = selectedObject.getName();
        String newName = JOptionPane.showInputDialog(this, "Rename \""
                + oldName + "\" to:", "Rename...", JOptionPane.INFORMATION_MESSAGE);

        if (newName == null)
            return;
        // Example: "  Flux  " becomes "Flux"; a reply of only spaces becomes empty and, like a
        // cancel or the old name, changes nothing.
        newName = newName.trim();
        if (newName == null || newName.length() == 0 || newName.equals(oldName))
            return;

        try {
            selectedObject.setName(newName);
        } catch (Exception ex) {
            toolkit.beep();
            JOptionPane.showMessageDialog(this, ex.getMessage(), "HDFView",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Handling events for menu items */
    public void actionPerformed(ActionEvent e) {
        // Dispatches on the action command; the handlers read the selection fields set by the
        // mouse adapter.
        String cmd = e.getActionCommand();

        // Closing is passed on to the HDFView window with the same event, so the viewer must be an
        // HDFView.
        if (cmd.equals("Close file")) {
            ((HDFView) viewer).actionPerformed(e);
        } else if (cmd.equals("Add group")) {
            addGroup();
        } else if (cmd.equals("Add dataset")) {
            addDataset();
        } else if (cmd.equals("Add image")) {
            addImage();
        } else if (cmd.equals("Add table")) {
            addTable();
        } else if (cmd.startsWith("Open data")) {
            // Open takes the default view without asking; Open As makes showDataContent ask
            // through the option dialog.
            if (cmd.equals("Open data"))
                isDefaultDisplay = true;
            else
                isDefaultDisplay = false; // Always use user input display in
            // this case

            try {
                // Throwable is caught so errors as well as exceptions from building the view end
                // in a message rather than escaping the event handler.
                showDataContent(selectedObject);
            } catch (Throwable ex) {
                toolkit.beep();
                JOptionPane.showMessageDialog(this, ex, "HDFView",
                        JOptionPane.ERROR_MESSAGE);
            }
        } else if (cmd.equals("Copy object")) {
            copyObject();
        } else if (cmd.equals("Paste object")) {
            pasteObject();
        } else if (cmd.equals("Cut object")) {
            removeSelectedObjects();
        } else if (cmd.equals("Save file to he5 file")) {
            saveHE2AsHE5();
        } else if (cmd.equals("Save object to file")) {
            // Saves selectedObject into a new file of the same kind. type starts as HDF4; the
            // HDF-EOS5 test comes after the HDF5 test, so it wins for a file that passes both.
            if (selectedObject == null) {
                return;
            }

            if (selectedObject instanceof Group && ((Group) selectedObject).isRoot()) {
                toolkit.beep();
                JOptionPane.showMessageDialog(this,
                        "Cannot save the root group.\nUse \"Save As\" from file menu to save the whole file",
                        "HDFView", JOptionPane.ERROR_MESSAGE);

                return;
            }

            String type = "HDF4";
            if (selectedObject.getFileFormat().isThisType(
                    FileFormat.getFileFormat("HDF5"))) {
                type = "HDF5";
            }
            if (selectedObject.getFileFormat().isThisType(
                    FileFormat.getFileFormat("Hdf-Eos5"))) {
                type = "Hdf-Eos5";
            }

            // The dialog starts in the object's file directory and receives the live fileList.
            NewFileDialog dialog = new NewFileDialog((JFrame) viewer,
                    selectedObject.getFileFormat().getParent(), type,
                    fileList);
            if (!dialog.isFileCreated()) {
                return;
            }

            // open the created file
            String newFileName = dialog.getFile();
            int fileIdentifier = FileFormat.WRITE;
            FileFormat file = null;
            try {
                // An empty file becomes an HDF-EOS5 file only when opened as one.
                file = type.equals("Hdf-Eos5") ? openHEFile(newFileName, fileIdentifier, type)
                        : openFile(newFileName, fileIdentifier);
            } catch (Exception ex) {
                toolkit.beep();
                JOptionPane.showMessageDialog(this, ex.getMessage() + "\n"
                        + newFileName, "HDFView", JOptionPane.ERROR_MESSAGE);
            }

            // file is null either when opening failed or when openFile found the path already
            // open.
            if (file == null) {
                return;
            }

            // The object is wrapped in a list and copied under the new file's root by the list
            // form of pasteObject, which for an HE5File target also closes and reopens that file.
            java.util.List list = new java.util.Vector(2);
            list.add(selectedObject);
            pasteObject(list, file.getRootNode(), file);
        } else if (cmd.equals("Rename object")) {
            renameObject();
        } else if (cmd.startsWith("Show object properties")) {
            // Groups always get the first metadata view. A rank-1 dataset turns the default off
            // and sets selectNCSADisplay, so showMetaData takes the second listed view without
            // prompting; other datasets use the first. Any non-group is cast to Dataset.
            if (cmd.equals("Show object properties")) {

                if (selectedObject instanceof Group)
                    isDefaultDisplay = true; // always use the default display
                // for group metadata
                else if (((Dataset) selectedObject).getRank() == 1) {
                    isDefaultDisplay = false;
                    selectNCSADisplay = true;
                }
                else
                    isDefaultDisplay = true;
            } else
                isDefaultDisplay = false; // always user-defined display

            try {
                showMetaData(selectedObject);
            } catch (Exception ex) {
                toolkit.beep();
                JOptionPane.showMessageDialog(this, ex, "HDFView",
                        JOptionPane.ERROR_MESSAGE);
            }
        } else if (cmd.startsWith("Find")) {
            // The prompt starts from the last phrase; a cancel or an empty reply keeps
            // currentSearchPhrase, and the search runs with it anyway, doing nothing while it is
            // still null.
            String phrase = currentSearchPhrase;
            if (cmd.equals("Find")) {
                if (phrase == null) {
                    phrase = "";
                }

                phrase = (String) JOptionPane.showInputDialog(
                        this,
                        "Find (e.g. O3Quality, O3*, or *Quality):",
                        "Find Object by Name", JOptionPane.PLAIN_MESSAGE,
                        null, null, phrase);

                if (phrase != null && phrase.length() > 0) {

                    currentSearchPhrase = phrase;
                }
            }

            // The search covers only selectedTreePath's last node and its subtree.
            find(currentSearchPhrase, selectedTreePath, tree);
        } else if (cmd.startsWith("Expand all")) {
            // getRowCount is read on every pass, so rows revealed by expanding are reached later
            // in the same loop and every level opens.
            for (int i = 0; i < tree.getRowCount(); i++) {
                tree.expandRow(i);
            }
        } else if (cmd.startsWith("Collapse all")) {
            // Going from the last row up keeps the indices of rows not yet visited valid while the
            // rows below each collapsed one disappear.
            for (int i = tree.getRowCount() - 1; i >= 0; i--) {
                tree.collapseRow(i);
            }
        }

    }

    /*
     * File operations
     */
    /**
     * Open file with specific fileformat
     * 
     * @param filename
     *            name of file to be opened
     * @param access
     *            access flag READ access right
     * @param fileType
     *            "Hdf-Eos2" or "Hdf-Eos5"
     * 
     * @return FileFormat of opened file
     * @throws Exception
     */
    public FileFormat openHEFile(String filename, int access, String fileType)
            throws Exception {
        FileFormat file = null;

        // Unlike openFile, an open path throws instead of returning null, and the format comes
        // from fileType instead of from probing the file.
        if (isFileOpen(filename))
            throw new UnsupportedOperationException("File is in use.");

        // get file format instance
        if (file == null) {

            // Only fileType chooses the format; any value other than the two keys leaves file null
            // and ends in the IOException below.
            FileFormat theformat = FileFormat.getFileFormat("Hdf-Eos2");

            if ("Hdf-Eos2".equals(fileType)) {
                file = theformat.open(filename, access);
            }

            theformat = FileFormat.getFileFormat("Hdf-Eos5");
            if ("Hdf-Eos5".equals(fileType)) {
                file = theformat.open(filename, access);
            }

        }// end if (file == null)

        if (file == null)
            throw new IOException("Unsupported fileformat - " + filename);

        try {
            // The member limits from ViewProperties are set before open() so they apply when it
            // runs.
            file.setMaxMembers(ViewProperties.getMaxMembers());
            file.setStartMembers(ViewProperties.getStartMembers());
            file.open();
        } catch (Throwable ex) {
            throw ex;
        }

        MutableTreeNode rootNode = (MutableTreeNode) file.getRootNode();
        if (rootNode != null) {
            // The new root is appended after every other file and its children are not shown yet,
            // so it is the last row, which expandRow then opens.
            insertNode(rootNode, root);

            if (tree.getRowCount() > 0)
                tree.expandRow(tree.getRowCount() - 1);

            // A file whose root node is null is returned open but is neither shown in the tree nor
            // listed in fileList.
            fileList.add(file);
        }

        return file;
    }

    /**
     * Reopen a file without prompt to select fileformat.
     * 
     * @param file
     *            the file to be reopen
     * 
     * 
     * @return the reopened FileFormat
     * @throws Exception
     */
    public FileFormat reopenFile(FileFormat file) throws Exception {
        // The file must already be closed, because openFile returns
        // null for a path still in fileList.
        FileFormat theFile = null;

        // reopen the file
        if (file.isReadOnly())
            theFile = openFile(file.getAbsolutePath(), FileFormat.READ);
        else
            theFile = openFile(file.getAbsolutePath(), FileFormat.WRITE);

        // The new object comes from openFile's format probe, so it can be a different FileFormat
        // class from the one passed in, and a file closed as writable comes back read-only if its
        // path is no longer writable on disk.
        return theFile;
    }

    /**
     * Open specified file with specific access. Return FileFormat of the opened
     * file if successful. Return null if failed.
     * 
     * @param filename
     *            name of file to be opened
     * @param access
     *            FileFormat.READ to open read-only. FileFormat.CREATE to build
     *            a new file. FileFormat.CREATE needs to be used together with
     *            FileFormat.WRITE, for example, (FileFormat.CREATE |
     *            FileFormat.WRITE).
     * @return FileFormat of opened file
     * @throws Exception
     */
    public FileFormat openFile(String filename, int access) throws Exception {
        // Probes the registered formats in the order FileFormat enumerates their keys and opens
        // with the first one that accepts the file. The key Hdf-Eos2 tries the HDF-EOS2 format,
        // then plain HDF4; Hdf-Eos5 tries HDF-EOS5, then plain HDF5. An exception during a probe,
        // a null format or a file the format does not accept moves on to the next key.
        FileFormat theFile = null;

        // An open path is reported in the status bar and gives null rather than an exception.
        if (isFileOpen(filename)) {
            viewer.showStatus("File is in use");
            return null;
        }

        File f = new File(filename);
        if (!f.exists()) {
            // A path that does not exist is an error; this method never creates a file.
            throw new UnsupportedOperationException("File does not exist.");
        }

        // If the file is read-only, set the file to be read-only
        if (!f.canWrite())
            access = FileFormat.READ;

        // scan through the available file formats. Use the first one found
        Enumeration keys = FileFormat.getFileFormatKeys();
        String theKey = null;
        while (keys.hasMoreElements()) {
            theKey = (String) keys.nextElement();

            // Example: an HDF-EOS5 file met first under the key Hdf-Eos5 opens through the
            // HDF-EOS5 format, but if the HDF5 format also accepts it and HDF5 comes up first, it
            // opens as a plain HDF5 file, so the result depends on key order.
            if (theKey.equals("Hdf-Eos2")) {
                try {
                    FileFormat theformat = FileFormat.getFileFormat("Hdf-Eos2");
                    if (theformat != null && theformat.isThisType(filename))
                        theFile = theformat.open(filename, access);
                    else {
                        try {
                            theformat = FileFormat.getFileFormat("HDF4");
                            if (theformat != null && theformat.isThisType(filename))
                                theFile = theformat.open(filename, access);
                            else
                                continue;
                        } catch (Throwable err) {
                            continue;
                        }
                    }
                } catch (Throwable err) {
                    continue;
                }
            } else if (theKey.equals("Hdf-Eos5")) {
                try {
                    FileFormat theformat = FileFormat.getFileFormat("Hdf-Eos5");

                    if (theformat != null && theformat.isThisType(filename))
                        theFile = theformat.open(filename, access);
                    else {
                        try {
                            theformat = FileFormat.getFileFormat("HDF5");
                            if (theformat != null && theformat.isThisType(filename))
                                theFile = theformat.open(filename, access);
                            else
                                continue;
                        } catch (Throwable err) {
                            continue;
                        }
                    }
                } catch (Throwable err) {
                    continue;
                }
            } else if (theKey.equals("HDF4")) { 
                try {
                    FileFormat theformat = FileFormat.getFileFormat("HDF4");
                    if (theformat != null && theformat.isThisType(filename))
                        theFile = theformat.open(filename, access);
                    else
                        continue;
                } catch (Throwable err) {
                    continue;
                }
            } else if (theKey.equals("HDF5")) {
                try {
                    FileFormat theformat = FileFormat.getFileFormat("HDF5");

                    if (theformat != null && theformat.isThisType(filename))
                        theFile = theformat.open(filename, access);
                    else
                        continue;
                } catch (Throwable err) {
                    continue;
                }
            } else { // user-defined FileFormat
                try {
                    FileFormat theformat = FileFormat.getFileFormat(theKey);
                    if (theformat.isThisType(filename))
                        theFile = theformat.open(filename, access);
                    else
                        continue;
                } catch (Throwable err) {
                    continue;
                }
            } // end if (theKey.equals("Hdf-Eos2"))
            // Reached once a format's open has returned, whatever it returned; a null result is
            // not retried with later keys and ends in the IOException below.
            break;
        } // end while

        if (theFile == null)
            throw new IOException("Unsupported fileformat - " + filename);

        // load the file
        ((JFrame) viewer).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // The finally restores the normal cursor even when open() throws, and the exception then
        // leaves the method with the file neither in the tree nor in fileList.
        try {
            theFile.setMaxMembers(ViewProperties.getMaxMembers());
            theFile.setStartMembers(ViewProperties.getStartMembers());
            theFile.open();
        } finally {
            ((JFrame) viewer).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

        MutableTreeNode rootNode = (MutableTreeNode) theFile.getRootNode();
        if (rootNode != null) {
            insertNode(rootNode, root);

            if (tree.getRowCount() > 0)
                tree.expandRow(tree.getRowCount() - 1);

            fileList.add(theFile);
        }

        return theFile;
    }

    /**
     * Close a given file and remove it from the tree view.
     */
    public void closeFile(FileFormat file)
            throws Exception {
        // Searches only the top-level nodes under the hidden root, comparing each root group's
        // file with equals; a file with no such node is left untouched, its fileList entry
        // included. On a match the node leaves the tree before close() runs, and errors from close
        // are ignored.
        if (file == null)
            return;

        DefaultMutableTreeNode theNode = null;
        HObject uObj;
        FileFormat fileToClose = null;

        Enumeration children = root.children();
        while (children.hasMoreElements()) {
            theNode = (DefaultMutableTreeNode) children.nextElement();
            uObj = (HObject) theNode.getUserObject();
            FileFormat fileFormat = ((Group) uObj)
                    .getFileFormat();

            if (fileFormat.equals(file)) {
                fileToClose = fileFormat;
                treeModel.removeNodeFromParent(theNode);

                try {
                    fileToClose.close();
                } catch (Exception ex) {
                }

                fileList.remove(fileToClose);

                // Only a match with selectedFile clears selectedFile and selectedNode;
                // selectedObject keeps its value.
                if (fileToClose.equals(selectedFile)) {
                    selectedFile = null;
                    selectedNode = null;
                }

                break;
            }
        } // end while (children.hasMoreElements())
    }

    /**
     * Save a given file. HDF-EOS5 files are saved as HDF-EOS5, HDF5 files as
     * HDF5, HDF4 and HDF-EOS2 files are copied as HDF4. Other file formats
     * are not supported.
     */
    public void saveFile(FileFormat file) throws Exception {
        if (file == null) {
            toolkit.beep();
            JOptionPane.showMessageDialog(this, "Select a file to save.",
                    "HDFView", JOptionPane.ERROR_MESSAGE);
            return;
        }

        boolean isH4 = false;
        boolean isH5 = false;
        boolean isH5EOS = false;
        boolean isHE2 = false;

        
        // HE5File is tested before H5File and H4File, so an HE5File reaches saveAsHE5 even if it
        // is also an instance of one of those classes.
        if (file instanceof HE5File) {
            isH5EOS = true;
        } else if (file instanceof H5File) {
            isH5 = true;
        } else if (file instanceof H4File) {
            isH4 = true;
        } else if (file instanceof HE2File) {
            isHE2 = true;
        }
        if (isH5EOS) {
            saveAsHE5(file);
        } else if (isH5) {
            saveAsHDF5(file);
        } else if (isH4) {
            saveAsHDF4(file);
        } else if (isHE2) {
            // write changed values of the open views to the file
            List dataViews = ((HDFView) viewer).getDataViews();

            HObject dataObj = null;

            // saveAsHDF4 copies the bytes on disk, so edits still held in open table and text
            // views of this file are written into it first; views of other files are left alone.
            if (dataViews != null) {
                int n = dataViews.size();
                Object view = null;
                for (int i = 0; i < n; i++) {
                    view = dataViews.get(i);
                    if (view instanceof TableView) {
                        TableView tableView = (TableView) view;
                        dataObj = tableView.getDataObject();
                        if (file.equals(dataObj.getFileFormat())) {
                            tableView.updateValueInFile();
                        }
                    } else if (view instanceof TextView) {
                        TextView textView = (TextView) view;
                        dataObj = textView.getDataObject();
                        if (file.equals(dataObj.getFileFormat())) {
                            textView.updateValueInFile();
                        }
                    }
                } // end for (int i=0; i<n; i++)
            }// end if(dataView != null)
            saveAsHDF4(file);
        } else {
            toolkit.beep();
            JOptionPane
                    .showMessageDialog(this,
                            "Saving file is not supported for this file type",
                            "HDFView", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Return the current file format selected in the tree view.
     * 
     * @return the current file format selected in the tree view.
     */
    public FileFormat getSelectedFile() {

        return selectedFile;
    }

    /**
     * Returns a list of currently selected objects.
     */
    public List getSelectedObjects() {
        // Returns null, not an empty list, when nothing is selected; nodes without a user object
        // are left out, so the list can be shorter than the selection.
        TreePath[] paths = tree.getSelectionPaths();
        if (paths == null || paths.length <= 0) {
            return null;
        }

        List objList = new java.util.Vector(paths.length);
        DefaultMutableTreeNode theNode = null;
        HObject uObj = null;
        for (int i = 0; i < paths.length; i++) {
            theNode = (DefaultMutableTreeNode) paths[i]
                    .getLastPathComponent();

            uObj = (HObject) theNode.getUserObject();

            if (uObj != null)
                objList.add(uObj);
        }

        return objList;
    }
    /**
     * Holds the flag from the last HEDataOptionDialog shown by showDataContent; opening with the
     * default display leaves the earlier value in place.
     */
    public int getUpsideDownFlag()
    {
        
        return isUpsideDownFliped;
    }
    /**
     * Returns the HDFObject of the current selected node.
     * 
     */
    public HObject getCurrentObject() {
        return selectedObject;
    }


    /**
     * Open the current selected dataset.
     */
    public DataView showDataContent(HObject dataObj) throws Exception {

        // Opens a data view for a dataset. The default display brings an existing frame to the
        // front or takes the first registered view for text, image or table data, while the other
        // display asks HEDataOptionDialog for the view class and display flags. The class is
        // loaded by name, falling back to the matching Default view, and built with arguments that
        // depend on that class. Non-datasets, a reused frame and a cancelled dialog give null.
        String currentViewName = null;

        if (dataObj == null || !(dataObj instanceof Dataset))
            return null;

        Dataset dataset = (Dataset) dataObj;
        // init() is called first for a rank of zero or less, before isText, isImage and the option
        // dialog examine the dataset.
        if (dataset.getRank() <= 0)
            dataset.init();

        boolean isText = (dataset instanceof ScalarDS && ((ScalarDS) dataset)
                .isText());
        boolean isImage = (dataset instanceof ScalarDS && ((ScalarDS) dataset)
                .isImage());
        boolean isChar = false;
        boolean isTransposed = false;
        DataView theView = null;

        // The frame is looked up for both paths, but only the default display reuses it; Open As
        // always builds a new view.
        JInternalFrame theFrame = (JInternalFrame) viewer.getDataView(dataset);
        if (isDefaultDisplay) {
            // bring an existing view of the dataset to the front
            if (theFrame != null) {
                theFrame.toFront();
                return null;
            }

            if (isText) {
                currentViewName = (String) HDFView.getListOfTextView().get(0);
            } else if (isImage) {
                currentViewName = (String) HDFView.getListOfImageView().get(0);
            } else {
                currentViewName = (String) HDFView.getListOfTableView().get(0);
            }

        } else {
            HEDataOptionDialog optionDialog = new HEDataOptionDialog(viewer, dataset );

            optionDialog.setVisible(true);

            if (optionDialog.isCancelled())
                return null;

            // These values replace the defaults only on this path; with the default display isChar
            // and isTransposed stay false.
            isUpsideDownFliped = optionDialog.getUpsideDownFlag();
            isImage = optionDialog.isImageDisplay();
            isChar = optionDialog.isDisplayTypeChar();
            isTransposed = optionDialog.isTransposed();
            currentViewName = optionDialog.getDataViewName();

        }

        java.lang.Class viewClass = null;
        try {
            // Class.forName is tried first, then the external class loader from ViewProperties; if
            // both fail, viewClass stays null.
            viewClass = java.lang.Class.forName(currentViewName);
        } catch (Exception ex) {
            try {
                viewClass = ViewProperties.loadExtClass().loadClass(
                        currentViewName);
            }
            catch (Exception ex2) {
                viewClass = null;
            }
        }

        // cannot find the view in the list, use the default view
        if (viewClass == null) {
            // The fallback follows the kind of data, and isImage here may already come from the
            // option dialog.
            if (isText) {
                currentViewName = "ncsa.hdf.view.DefaultTextView";
            } else if (isImage) {
                currentViewName = "ncsa.hdf.view.DefaultImageView";
            } else {
                currentViewName = "ncsa.hdf.view.DefaultTableView";
            }

            try {
                viewClass = java.lang.Class.forName(currentViewName);
            } catch (Exception ex) {
            }
        }// if (viewClass == null) {

        Object args[] = { viewer };
        // DefaultTableView gets (viewer, map) with the CHAR and TRANSPOSED flags; DefaultImageView
        // and every other view get only the viewer.
        if (currentViewName.startsWith("ncsa.hdf.view.DefaultTableView")) {

            HashMap map = new HashMap(4);
            map.put(ViewProperties.DATA_VIEW_KEY.CHAR, new Boolean(isChar));
            map.put(ViewProperties.DATA_VIEW_KEY.TRANSPOSED, new Boolean(
                    isTransposed));
            args = new Object[2];
            args[0] = viewer;
            args[1] = map;
        } else if (currentViewName
                .startsWith("ncsa.hdf.view.DefaultImageView")) {
            args = new Object[1];
            args[0] = viewer;
            
            // Reads the dataset's data before the image view is built; Array.getLength throws
            // IllegalArgumentException if the result is not an array and NullPointerException if
            // it is null.
            Array.getLength(dataset.getData());
        }

        ((JFrame) viewer).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            // Tools.newInstance builds the view from viewClass and args, and the view is then
            // registered with the viewer; the finally resets the cursor even when construction
            // fails.
            theView = (DataView) Tools.newInstance(viewClass, args);
            viewer.addDataView(theView);
        } finally {
            ((JFrame) viewer).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

        return theView;
    }


    /**
     * Chooses a metadata view for obj. HDF-EOS groups whose isThisSelmeFen is true, and the root
     * group of an HE5File, get an HEMetaDataView; anything else gets a view from HDFView's
     * registered list, the first by default, the second when selectNCSADisplay is set, or one the
     * user picks. A null obj, an empty list or a cancelled choice gives null.
     */
    public MetaDataView showMetaData(HObject obj) throws Exception {
        MetaDataView metaDataView = null;
        String currentViewName = null;

        if (obj == null) {
            return null;
        }

        boolean isSelmeFen = false;
        // check if the meta data was written by HDF-EOS2 or HE5
        if (obj instanceof HE2Group) {

            isSelmeFen = ((HE2Group) obj).isThisSelmeFen();
        } else if (obj instanceof HE5Group) {
            isSelmeFen = ((HE5Group) obj).isThisSelmeFen();
        }

        boolean isMetaData = false;
        if (obj instanceof Group) {
            Group group = (Group) obj;
            if (group.isRoot()
                    && ((group.getFileFormat() instanceof HE5File))) {
                isMetaData = true;
            }
        }

        // HEMetaDataView is built with only the viewer; obj is not passed to it.
        if (isSelmeFen || isMetaData) {

            metaDataView = new HEMetaDataView(viewer);
            return metaDataView;

        } else {

            java.util.List metaDataViewNameList = HDFView
                    .getListOfMetaDataView();
            if (metaDataViewNameList == null
                    || metaDataViewNameList.size() <= 0) {
                return null;
            }

            int n = metaDataViewNameList.size();
            currentViewName = (String) metaDataViewNameList.get(0);
            if (!isDefaultDisplay && n > 1) {
                if (selectNCSADisplay) { // use NCSA default
                    currentViewName = (String) metaDataViewNameList.get(1);
                    selectNCSADisplay = false;
                } else {
                    // The chooser starts at the first name and returns null when cancelled.
                    currentViewName = (String) JOptionPane.showInputDialog(
                            this, "Select MetaDataView", "HDFView",
                            JOptionPane.INFORMATION_MESSAGE, null, metaDataViewNameList
                                    .toArray(), currentViewName);
                }
            }

            if (currentViewName == null) {

                return null;
            }

            java.lang.Class viewClass = null;
            try {
                viewClass = java.lang.Class.forName(currentViewName);
            } catch (Exception ex) {
                // Unlike showDataContent, a failure of the external loader here propagates to the
                // caller.
                viewClass = ViewProperties.loadExtClass().loadClass(
                        currentViewName);
            }

            metaDataView = (MetaDataView) Tools.newInstance(viewClass,
                    new Object[] { viewer });
        }// isSelmeFen

        return metaDataView;
    }

    /**
     * Adds a tree node for obj as the last child of pGroup's node, which findTreeNode looks up in
     * pGroup's own file. Group nodes report isLeaf false so an empty new group still shows as a
     * folder. A null argument does nothing; pGroup must already have a node in the tree.
     */
    public void addObject(HObject obj, Group pGroup) throws Exception {
        if (obj == null || pGroup == null)
            return;
        TreeNode pNode = findTreeNode(pGroup);
        TreeNode newNode = null;
        if (obj instanceof Group) {
            newNode = new DefaultMutableTreeNode(obj) {

                public static final long serialVersionUID = 5232741327754968498L;

                public boolean isLeaf() {
                    return false;
                }
            };
        } else {
            newNode = new DefaultMutableTreeNode(obj);
        }

        treeModel.insertNodeInto((DefaultMutableTreeNode) newNode,
                (DefaultMutableTreeNode) pNode, pNode.getChildCount());

    }

    /**
     * Returns the tree in the tree view.
     */
    public JTree getTree() {
        return tree;
    }

    /**
     * Returns a list of current opened files with subclass of FileFormat
     * 
     * @return a list of current opened files with subclass of FileFormat
     */
    public List getCurrentFiles() {
        return fileList;
    }

    /**
     * Returns the TreeNode of a given Group.
     */
    public TreeNode findTreeNode(HObject findObj) {
        // Breadth-first scan of the tree of findObj's own file, root node first, matching with
        // equals; gives null when findObj is null, its file has no root node, or nothing matches.
        if (findObj == null)
            return null;

        TreeNode root = findObj.getFileFormat().getRootNode();
        if (root == null)
            return null;

        DefaultMutableTreeNode theNode = null;
        HObject obj;

        Enumeration local_enum = ((DefaultMutableTreeNode) root)
                .breadthFirstEnumeration();
        while (local_enum.hasMoreElements()) {
            theNode = (DefaultMutableTreeNode) local_enum.nextElement();
            obj = (HObject) theNode.getUserObject();
            if (obj != null && obj.equals(findObj))
                return theNode;
        }

        return null;
    }

    /**
     * A tree cell rendering class. For different object type, different icon
     * will be rendered for the object.
     * 
     */
    private class HTreeCellRenderer extends DefaultTreeCellRenderer {

        public static final long serialVersionUID = 5242741327754968498L;

        /**
         * Icons chosen per cell; any that ViewProperties cannot supply is replaced in the
         * constructor by the renderer's default leaf icon.
         */
        private Icon textIcon, textIconA, datasetIcon, imageIcon, tableIcon,
                h4Icon, h5Icon;

        /** The Icon for a closed folder */
        private Icon closeFolder;

        /** The Icon for an open folder */
        private Icon openFolder;

        /**
         * HDF-EOS icons: gridIcon, swathIcon, pointIcon and zaIcon fall back to datasetIcon, and
         * the two dataset icons fall back to the default leaf icon.
         */
        private Icon gridIcon, swathIcon, pointIcon, zaIcon, heDatasetIcon,
                heGeoDatasetIcon;

        /**
         * Loads the HDF-EOS icons through HEViewProperties.loadIcons before reading them. Where a
         * folder icon cannot be had, the renderer's own default is kept and copied back into the
         * field, so the field and the renderer agree.
         */
        private HTreeCellRenderer() {

            openFolder = ViewProperties.getFolderopenIcon();
            closeFolder = ViewProperties.getFoldercloseIcon();
            
            datasetIcon = ViewProperties.getDatasetIcon();
            imageIcon = ViewProperties.getImageIcon();
            h4Icon = ViewProperties.getH4Icon();
            h5Icon = ViewProperties.getH5Icon();
            tableIcon = ViewProperties.getTableIcon();
            textIcon = ViewProperties.getTextIcon();
            textIconA = ViewProperties.getTextIcon();

            HEViewProperties.loadIcons();
            gridIcon = HEViewProperties.getGridIcon();
            swathIcon = HEViewProperties.getSwathIcon();
            pointIcon = HEViewProperties.getPointIcon();
            zaIcon = HEViewProperties.getZaIcon();
            heDatasetIcon = HEViewProperties.getDatasetIcon();
            heGeoDatasetIcon = HEViewProperties.getGeoDatasetIcon();

            if (openFolder != null) {
                this.openIcon = openFolder;
            } else {
                openFolder = this.openIcon;
            }
            if (closeFolder != null) {
                this.closedIcon = closeFolder;
            } else {
                closeFolder = this.closedIcon;
            }

            if (datasetIcon == null) {
                datasetIcon = this.leafIcon;
            }

            if (textIcon == null) {
                textIcon = this.leafIcon;
            }

            if (imageIcon == null) {
                imageIcon = this.leafIcon;
            }

            if (tableIcon == null) {
                tableIcon = this.leafIcon;
            }

            if (h4Icon == null) {
                h4Icon = this.leafIcon;
            }

            if (h5Icon == null) {
                h5Icon = this.leafIcon;
            }

            if (gridIcon == null) {
                gridIcon = datasetIcon;
            }

            if (swathIcon == null) {
                swathIcon = datasetIcon;
            }

            if (zaIcon == null) {
                zaIcon = datasetIcon;
            }

            if (pointIcon == null) {
                pointIcon = datasetIcon;
            }

            if (heDatasetIcon == null) {
                heDatasetIcon = this.leafIcon;
            }

            if (heGeoDatasetIcon == null) {
                heGeoDatasetIcon = this.leafIcon;
            }
        }

        /**
         * One renderer instance serves every row, so each call sets leafIcon, or openIcon and
         * closedIcon, for this node before super draws it, and the values stay set for later rows
         * until overwritten. Datasets set only leafIcon and groups only the folder icons.
         */
        public Component getTreeCellRendererComponent(JTree tree, Object value,
                boolean sel, boolean expanded, boolean leaf, int row,
                boolean hasFocus) {

            Object node = ((DefaultMutableTreeNode) value)
                    .getUserObject();

            // Image and text checks come first; only the remaining ScalarDS nodes look at the
            // parent's HDF-EOS object type.
            if (node instanceof ScalarDS) {
                ScalarDS dataset = (ScalarDS) node;
                boolean hasAttribute = dataset.hasAttribute();

                TreeNode ptNode = ((DefaultMutableTreeNode) value).getParent();
                HObject ptObject = null;
                if (ptNode != null)
                    ptObject = (HObject) ((DefaultMutableTreeNode) ptNode)
                            .getUserObject();

                if (dataset.isImage()) {
                    this.leafIcon = imageIcon;
                } else if (dataset.isText()) {
                    if (hasAttribute)
                        this.leafIcon = textIconA;
                    else
                        this.leafIcon = textIcon;
                } else if (ptObject instanceof HE5Group) {
                    // Parent types 100 and 500 give heDatasetIcon. Under type 200 the node is cast
                    // to HE5FieldDS, so every ScalarDS there must be one; field type 2 gives
                    // heDatasetIcon and any other heGeoDatasetIcon. Other parent types give
                    // datasetIcon.
                    HE5Group obj = (HE5Group) ptObject;
                    if (obj.getSelmeFenObjectType() == 100) { // grid
                        this.leafIcon = heDatasetIcon;
                    } else if (obj.getSelmeFenObjectType() == 500) { // zonal average
                        this.leafIcon = heDatasetIcon;
                    } else if (obj.getSelmeFenObjectType() == 200) { // swath
                        if (((HE5FieldDS) node).getFieldType() == 2) {
                            this.leafIcon = heDatasetIcon;
                        } else { // geolocation fields or data fields
                            this.leafIcon = heGeoDatasetIcon;
                        }
                    } else {
                        this.leafIcon = datasetIcon;
                    }
                } else if (ptObject instanceof HE2Group) {
                    // Same rules as the HDF-EOS5 branch, cast to HE2FieldDS, except that there is
                    // no case for type 500.
                    HE2Group obj = (HE2Group) ptObject;
                    if (obj.getSelmeFenObjectType() == 100) { // grid
                        this.leafIcon = heDatasetIcon;
                    } else if (obj.getSelmeFenObjectType() == 200) { // swath
                        if (((HE2FieldDS) node).getFieldType() == 2) {
                            this.leafIcon = heDatasetIcon;
                        } else { // geolocation fields or data fields
                            this.leafIcon = heGeoDatasetIcon;
                        }
                    } else {
                        this.leafIcon = datasetIcon;
                    }
                } else {
                    // regular dataset
                    this.leafIcon = datasetIcon;
                }
            } else if (node instanceof CompoundDS) {
                this.leafIcon = tableIcon;
            } else if (node instanceof Group) {
                Group g = (Group) node;

                // File roots get h5Icon for HDF5 or HE5File files and h4Icon for HDF4 or HE2File
                // files, tested before the group types. For HDF-EOS groups, types 100, 200 and
                // 300, plus 500 for HDF-EOS5 only, pick gridIcon, swathIcon, pointIcon and zaIcon;
                // any other group gets the folder icons.
                if (g.isRoot() && g.getFileFormat().isThisType(FileFormat.getFileFormat("HDF5"))) {
                    openIcon = closedIcon = h5Icon;
                } else if (g.isRoot() && (g.getFileFormat() instanceof HE5File)) {
                    openIcon = closedIcon = h5Icon;
                } else if (g.isRoot() && g.getFileFormat().isThisType(FileFormat.getFileFormat("HDF4"))) {
                    openIcon = closedIcon = h4Icon;
                } else if (g.isRoot() && (g.getFileFormat() instanceof HE2File)) {
                    openIcon = closedIcon = h4Icon;
                } else if (node instanceof HE2Group) {
                    HE2Group obj = (HE2Group) node;
                    if (obj.getSelmeFenObjectType() == 100) {
                        openIcon = closedIcon = gridIcon;
                    } else if (obj.getSelmeFenObjectType() == 200) {
                        openIcon = closedIcon = swathIcon;
                    } else if (obj.getSelmeFenObjectType() == 300) {
                        openIcon = closedIcon = pointIcon;
                    } else { // not a compond data object, set it as group object
                        openIcon = openFolder;
                        closedIcon = closeFolder;
                    }
                } else if (node instanceof HE5Group) {
                    HE5Group obj = (HE5Group) node;
                    if (obj.getSelmeFenObjectType() == 100) {
                        openIcon = closedIcon = gridIcon;
                    } else if (obj.getSelmeFenObjectType() == 200) {
                        openIcon = closedIcon = swathIcon;
                    } else if (obj.getSelmeFenObjectType() == 500) {
                        openIcon = closedIcon = zaIcon;
                    } else if (obj.getSelmeFenObjectType() == 300) {
                        openIcon = closedIcon = pointIcon;
                    } else { // not a compond data object, set it as group object
                        openIcon = openFolder;
                        closedIcon = closeFolder;
                    }
                } else { // regular group
                    openIcon = openFolder;
                    closedIcon = closeFolder;
                }
            }

            return super.getTreeCellRendererComponent(tree, value, sel,
                    expanded, leaf, row, hasFocus);
        }
    }

    /**
     * Handles every mouse release on the tree: it updates the selection fields, then shows the
     * popup menu or, on a double click, opens the dataset.
     */
    private class HTreeMouseAdapter extends MouseAdapter {
        public void mouseReleased(MouseEvent e) {

            TreePath p = tree.getPathForLocation(e.getX(), e.getY());
            // A release outside any row does nothing, so the selection fields keep their last
            // values.
            if (p == null)
                return;

            DefaultMutableTreeNode node = (DefaultMutableTreeNode) p
                    .getLastPathComponent();

            // A release on the already selected node skips this block, so the viewer is not told
            // again; the popup and double-click handling below still run.
            if (!node.equals(selectedNode)) { // single click on a different node
                selectedTreePath = p;
                selectedNode = node;
                selectedObject = (HObject) selectedNode
                        .getUserObject();
                FileFormat newFile = selectedObject.getFileFormat();

                // Clicking a node of another file clears the selection and keeps only this path,
                // so a selection begun in one file is dropped.
                if (!newFile.equals(selectedFile)) {
                    selectedFile = newFile;
                    tree.clearSelection();
                    tree.setSelectionPath(selectedTreePath);
                }

                viewer.mouseEventFired(e);
            } // end if (node.equal(selectedNode))

            int modifiers = e.getModifiers();
            // The popup opens for the platform popup trigger, for modifiers equal to META_MASK,
            // which in AWT has the same value as BUTTON3_MASK and so matches a plain right-button
            // release, or on a Mac for Ctrl plus button 1 (CTRL_MASK 2 + BUTTON1_MASK 16 = 18).
            if (e.isPopupTrigger()
                    || (modifiers == InputEvent.META_MASK)
                    || (System.getProperty("os.name").startsWith("Mac") && (modifiers == (InputEvent.CTRL_MASK + InputEvent.BUTTON1_MASK)))) {
                // A right click on an unselected row replaces the selection with that row, so Copy
                // and Delete act on what was clicked; a click inside the selection keeps it.
                int idx = tree.getRowForLocation(e.getX(), e.getY());

                if (!tree.isRowSelected(idx)) {
                    tree.clearSelection();
                    tree.setSelectionRow(idx);
                }
                showPopupMenu(e);
            } else {
                if (e.getClickCount() == 2) {
                    // show the selected dataset content
                    isDefaultDisplay = true;
                    // The option dialog is built for the dataset and setSelection is called on it
                    // without showing it; for a non-dataset the cast throws ClassCastException,
                    // which is swallowed here.
                    try {
                        Dataset dset = (Dataset) selectedObject;
                        new HEDataOptionDialog(viewer, dset).setSelection();
                    } catch (Exception ex) {
                    }

                    try {
                        // With isDefaultDisplay true this brings an open frame of the dataset to
                        // the front or opens the first registered view; it returns null for
                        // non-datasets, and errors are dropped without a message.
                        showDataContent(selectedObject);
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

}
