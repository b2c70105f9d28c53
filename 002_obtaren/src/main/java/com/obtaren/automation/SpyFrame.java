/*
 * Shows a single "Spy Tool" window that inspects the main frame's component hierarchy: a SpyTree
 * view of the components sits above a table of the selected node's attributes. Selecting a node by
 * mouse click or key release loads that node's AutomationTreeData attribute model into the table.
 * A button switches the tree between the full hierarchy and the accessible-only view. Ctrl+minus
 * and Ctrl+equals flip the spy focus and spy mode flags in LayersManager. setSelectionInTree lets
 * other code select a node by its name path.
 */
package com.obtaren.automation;

import com.obtaren.XIVMachineLayout;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.windows.LayersManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * Only one instance exists; the private constructor builds the whole window and makes it visible,
 * so it is reached through getInstance.
 */
public class SpyFrame extends JFrame  {
	private static final long serialVersionUID = 12L;
	private static SpyFrame frame;
	
	private JPanel _mainPanel;
	private SpyTree _spyTree;
	private JTable _attributesTable;
	private JSplitPane splitPane;
	private static final Logger log = Logger.getLogger(SpyTree.class);
	private JPanel slavePannel;
	private JButton changeTreeButton;
	
	/**
	 * Constructor for making a JFrame type of object.
	 */
	private SpyFrame(){
		super("Spy Tool");
		init();
	}
	
	/**
	 * Creates the main panel for the spy tool,and inserts all of the information inside it.
	 */
	private void init() {
		// Closing the window disposes it instead of exiting the application.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		_spyTree = new SpyTree(LayersManager.getInstance().getMainFrame());
		_mainPanel = new JPanel(new FlowLayout());
		slavePannel = new JPanel(new FlowLayout());
		_attributesTable = new JTable();
		changeTreeButton = new JButton("Change Tree");
		
		// This call must come after _mainPanel is created, because both key actions are bound to
		// that panel.
		configureHotKeys();
		
		slavePannel.add(changeTreeButton);
		splitPane = new JSplitPane(
				JSplitPane.VERTICAL_SPLIT,
				new JScrollPane(_spyTree.getSpyTree()),
				new JScrollPane(_attributesTable));
		// A weight of 0.5 gives the tree and the table equal shares of any extra height when the
		// split pane is resized.
		splitPane.setResizeWeight(0.5);
		splitPane.setOneTouchExpandable(true);
		
		changeTreeButton.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent evt) {
				if (evt.getComponent() == changeTreeButton) {
					// toggleAccessible flips the mode and rebuilds the model from the stored root
					// component, so the table keeps showing the last node until a new one is
					// selected.
					_spyTree.toggleAccessible();
				}
			}
		});
		_attributesTable.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent evt) {
				evt.consume();
			}
		});
		
		_spyTree.getSpyTree().addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent evt) {
				if ((evt.getComponent() != getInstance()) &&
					(evt.getComponent() != _spyTree) &&
					(evt.getComponent() != changeTreeButton)) {
					
					// The selection is read here because a click on empty space leaves no selected
					// node, which is returned as null.
					DefaultMutableTreeNode node =
							(DefaultMutableTreeNode)_spyTree.getSpyTree().getLastSelectedPathComponent();
					
					if (node == null) {
						return;
					}
					
					Object userObject = node.getUserObject();
					// Other user objects leave the previous model in the table.
					if (node.getUserObject() instanceof AutomationTreeData) {
						_attributesTable.setModel(((AutomationTreeData)userObject).
								getAttributes().getModel());
					}
					_attributesTable.repaint();
				}
			}
		});
		
		// The key-release handler makes the table follow arrow-key navigation, since selection
		// moves without any mouse click.
		_spyTree.getSpyTree().addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt){
				
				DefaultMutableTreeNode node =
						(DefaultMutableTreeNode)_spyTree.getSpyTree().getLastSelectedPathComponent();
				
				if (node == null) {
					return;
				}
				
				Object userObject = node.getUserObject();
				if (node.getUserObject() instanceof AutomationTreeData) {
					_attributesTable.setModel(((AutomationTreeData)userObject).
							getAttributes().getModel());
				}
				_attributesTable.repaint();
			}
		});
		
		// The copier field is already set by this point, because field initializers run before the
		// constructor body calls init.
		_spyTree.getSpyTree().addMouseListener(copier);
		_spyTree.getSpyTree().setTransferHandler(new CopyHandler());
	
		_mainPanel.add(changeTreeButton);
		_mainPanel.add(splitPane);
		
		this.setLayout(new BorderLayout());
		this.getContentPane().add(_mainPanel);
		this.pack();
		this.setVisible(true);
	}
	
    /**
     * A right press exports the tree's selection to the system clipboard through the tree's
     * transfer handler, which is the CopyHandler installed in init.
     */
    private MouseListener copier = new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
            if (SwingUtilities.isRightMouseButton(e)) {
                JTree tree = (JTree)e.getComponent();

                Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                tree.getTransferHandler().exportToClipboard(tree, clipboard, TransferHandler.COPY);
            }
        }
    };
	
    /**
     * Returns instance of self.
     */
	public static SpyFrame getInstance() {
		// The first call builds and shows the window, and every later call returns that same
		// object.
		if (frame == null) {
			frame = new SpyFrame();
		}
		return frame;
	}
	
	/**
	 * Reloads the tree.
	 */
	public void refreshTree() {
		// The tree is rebuilt from the current main frame, staying in whichever view mode is
		// active.
		_spyTree.setRoot(LayersManager.getInstance().getMainFrame());
	}
	
	/**
     * The panel that the spy tool is in.
     * 
     *    @return Main pannel of the spy tool.
     */
	public JPanel getMainPanel() {
		if (_mainPanel == null) {
			_mainPanel = new JPanel();
			_mainPanel.setLayout(new BorderLayout());
			_mainPanel.setOpaque(false);
			XIVMachineLayout.setComponentHeightFitSize(_mainPanel, 60);
		}
		return _mainPanel;
	}
	
	/**
	 * SpyTree.setSelection returns the previous selection when no node matches, so this method
	 * returns false only when no node has ever been selected or the path is empty.
	 */
	public boolean setSelectionInTree(String name,List<String> stringPath){
		
		if (stringPath == null) {
			return false;
		}
		
		TreePath path = _spyTree.setSelection(name, stringPath);
		if (path == null) {
			log.warn("No path found, The node named: = " + name + "hasn't been found.");
			return false;
		}
		
		// The cast assumes every node reached by a path carries AutomationTreeData.
		AutomationTreeData data = (AutomationTreeData)((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();

		_attributesTable.setModel(data.getAttributes().getModel());
		return true;
	}
	
	private void configureHotKeys() {
		new XIVKeyAction(Constants.COMMAND_KEY + "--", KeyEvent.VK_MINUS, InputEvent.CTRL_MASK,
				_mainPanel) {

			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				LayersManager.getInstance().setSpyFocus(
						!LayersManager.getInstance().isSpyFocus());
			}
		};
		
		new XIVKeyAction(Constants.COMMAND_KEY + "-=", KeyEvent.VK_EQUALS, InputEvent.CTRL_MASK,
				_mainPanel) {
			
			private static final long serialVersionUID = 12L;
			
			@Override
			public void actionPerformed(ActionEvent evt) {
				LayersManager.getInstance().setSpyMode(
						!LayersManager.getInstance().isSpyMode());
			}
		};
	}
}
