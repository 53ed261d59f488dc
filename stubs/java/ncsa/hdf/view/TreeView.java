/* Stand-in for the host viewer (ncsa.hdf.view), written for this plug-in: just what the plug-in calls. */
package ncsa.hdf.view;

import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import ncsa.hdf.object.FileFormat;
import ncsa.hdf.object.Group;
import ncsa.hdf.object.HObject;

/** The tree of open files that the host loads by class name. */
public interface TreeView {
    FileFormat openFile(String filename, int access) throws Exception;

    FileFormat reopenFile(FileFormat file) throws Exception;

    void closeFile(FileFormat file) throws Exception;

    void saveFile(FileFormat file) throws Exception;

    FileFormat getSelectedFile();

    List getSelectedObjects();

    HObject getCurrentObject();

    DataView showDataContent(HObject dataObject) throws Exception;

    MetaDataView showMetaData(HObject dataObject) throws Exception;

    void addObject(HObject newObject, Group parentGroup) throws Exception;

    JTree getTree();

    List getCurrentFiles();

    TreeNode findTreeNode(HObject obj);
}
