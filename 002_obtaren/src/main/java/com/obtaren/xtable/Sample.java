/*
 * Opens a demo window for XTable. A model with three columns is built over a generated tree of
 * sample Volume objects, with buttons that add, delete or regenerate rows using the number typed
 * in a text field. createRoot builds the tree handed to the model, and the Imp/Exp button replaces
 * it with a freshly generated one. The insert-child and delete actions wrap each model change in
 * saveSelection and restoreSelection. defaultRowRenderer is a sample renderer drawing coloured
 * blocks and expand or collapse marks.
 */
package com.obtaren.xtable;

import com.obtaren.XIVImages;
import com.obtaren.common.util.ViewUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.WeakHashMap;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class Sample {

	public static void main(String[] args) {
		final XTableModel model = new XTableModel();
		final XTable table = new XTable(model);
		table.setHorzScrollMode(true);
		Object o = new Object();

		final WeakHashMap<Volume, Object> volToObj = new WeakHashMap<Volume, Object>();
		final DefaultMutableTreeNode root = createRoot();
		
		
		// Shows the name followed by the string id from XAbstractSampleObj, for example "name3
		// id=3".
		model.addColumn(new AbstractXColumn("name",AbstractXColumn.XVisibility.ALWAYS){
			@Override
			public Object getValue(Object row) {
				return ((Volume)row).name + " id=" + ((Volume)row).getId();
			}			
		});

		model.addColumn(new AbstractXColumn("size",AbstractXColumn.XVisibility.ALWAYS){
			@Override
			public Object getValue(Object row) {
				return ((Volume)row).size;
			}			
		});
		
		// Sorting uses the mirrored flag through compare rather than the image, and ImageIcon is
		// declared as the column class.
		model.addColumn(new AbstractXColumn("Mirrored",AbstractXColumn.XVisibility.ALWAYS){
			@Override
			public Object getValue(Object row) {
				return ((Volume)row).isMirrored ? XIVImages.detailsClosed : XIVImages.detailsOpened;
			}
			@Override
			public int compare(Object rowA, Object rowB) {
				return CompareTypes.compareByBoolean(((Volume)rowA).isMirrored, ((Volume)rowB).isMirrored);
			}
			@Override
			public Class<?> getColumnClass() {
				return ImageIcon.class;
			}
		});
		
		// The tree is attached only after all columns have been added.
		model.setTreeRoot(root);
		JScrollPane pane = new JScrollPane(table);
		final JTextField txf = new JTextField("0");
		
		JPanel p = new JPanel(new BorderLayout());
		p.add(pane);
		JPanel buttonsPanel = createButtons(model , table , txf, root);
		p.add(buttonsPanel , BorderLayout.SOUTH);
		ViewUtils.showInJFrame(p);
	}
	
	/**
	 * Builds ten top-level volumes with ids 0 to 9, mirrored when the index is even. Those at
	 * indexes 0, 3, 6 and 9 get four children with ids (i+1)*10+j; for example, i=6 gives ids 70
	 * to 73.
	 */
	private static DefaultMutableTreeNode createRoot() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		for (int i = 0; i<10; i++) {
			// Size is (int)(i*10*random), so it lies between 0 and i*10-1, and is always 0 for
			// i=0.
			DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(new Volume("name" + i , (int)(i*10*java.lang.Math.random()), i%2==0, i));
			root.add(newChild);
			if (i%3==0) {
				for (int j = 0; j<4; j++) {
					final Volume vv = new Volume("  child name" + i + " " + j, (int)(i*10*java.lang.Math.random()), j%2==0,(i+1)*10+j);
					DefaultMutableTreeNode newGrandChild = new DefaultMutableTreeNode(vv, true);
					newChild.add(newGrandChild);
					// Even-numbered children get one grandchild with id (i+1)*1000+j. For example,
					// i=3, j=0 gives 4000.
					if (j%2==0) {
						newGrandChild.add(new DefaultMutableTreeNode(new Volume("     grand child name" + j, i*10, (i+1)*1000+j), true));
					}
				}
			}
		}
		return root;
	}

	private static JPanel createButtons(final XTableModel model, final XTable table,	final JTextField txf, final DefaultMutableTreeNode treeRoot) {
		JButton btnAddTopLevel = new JButton("Add Top Level");
		btnAddTopLevel.addActionListener(new ActionListener() {				
			@Override
			public void actionPerformed(ActionEvent e) {
				String text = txf.getText();
				int i=0;
				// Text that is not a number leaves i at 0.
				try {
					i = Integer.parseInt(text);
				} catch (NumberFormatException e1) {
				}
				final Volume newVol=new Volume("new top level " + text, 1000 , i);
				// Inserts a top-level volume with a random name, size 10500 and id i.
				model.insertTopLevelRowObject(new Volume("new Top Level "+Math.random()*10.,10500,i));				
			}
		});
		

		JButton btnAddSecondLevel = new JButton("Add Second Level");
		btnAddSecondLevel.addActionListener(new ActionListener() {				
			@Override
			public void actionPerformed(ActionEvent e) {
				String text = txf.getText();
				int i=0;
				Volume parentVol = null;
				try {
					i = Integer.parseInt(text);
					// The parent is the row at index i; if parsing or fetching fails, a new volume
					// named after the text, with a random id below 100, stands in as parent.
					parentVol = (Volume)model.getRow(i);
				} catch (Exception x) {
					parentVol = new Volume(text, 2222, (int)(Math.random()*100));
				}
				table.saveSelection();
				model.insertChild(new Volume("new child " + Math.random() + " of " + parentVol.name, 30, i),parentVol);
				table.restoreSelection();
			}
		});
		
		JButton btnDelete = new JButton("Delete");
		btnDelete.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				String text = txf.getText();
				int i=0;
				Volume vol = null;
				try {
					// A number deletes the row at that index; any failure falls through to the
					// catch, which deletes by id instead.
					i = Integer.parseInt(text);
					vol = (Volume)model.getRow(i);
				} catch (Exception x) {
					table.saveSelection();
					// Deletes using an object carrying the typed text as its id. Its equals treats
					// it as the same as any Volume whose id string matches, for example "4000".
					model.deleteRow(new XAbstractSampleObj(text));
					table.restoreSelection();
					return;
				}
				table.saveSelection();
				model.deleteRow(vol);
				table.restoreSelection();
			}
		});
		
		JButton btnImportExport = new JButton("Imp/Exp");
		btnImportExport.addActionListener(new ActionListener() {				
			@Override
			public void actionPerformed(ActionEvent e) {
				model.setTreeRoot(createRoot());
			}
		});
		
		JPanel buttonsPanel=new JPanel();
		buttonsPanel.setLayout(new BoxLayout(buttonsPanel,BoxLayout.X_AXIS));
		buttonsPanel.add(btnAddTopLevel);
		buttonsPanel.add(btnAddSecondLevel);
		buttonsPanel.add(btnDelete);
		buttonsPanel.add(txf);
		buttonsPanel.add(btnImportExport);
		return buttonsPanel;
	}

	/**
	 * Identity comes from the id string alone: equals compares ids, and hashCode is 31 plus the
	 * id's hash, or 31 for a null id.
	 */
	static class XAbstractSampleObj {
		String id;

		public XAbstractSampleObj(String id) {
			super();
			this.id = id;
		}
		public String getId() {
			return id;
		}
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((id == null) ? 0 : id.hashCode());
			return result;
		}
		@Override
		public String toString() {
			return this.getClass().getSimpleName() +" : id=" +id;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			XAbstractSampleObj other = (XAbstractSampleObj) obj;
			if (id == null) {
				if (other.id != null)
					return false;
			} else if (!id.equals(other.id))
				return false;
			return true;
		}

	}
	/**
	 * The superclass receives the id as a string for equality, while the int id stays in this
	 * class's own field.
	 */
	static class Volume extends XAbstractSampleObj{
		public Volume(String name, int size, int id) {
			this(name,size,false,id);
		}
		public Volume(String name, int size, boolean isMirrored, int id) {
			super(""+id);
			System.out.println("created " + id+ " vol");
			this.name = name;
			this.size = size;
			this.isMirrored = isMirrored;
			this.id = id;
		}
		int size;
		String name;
		int id;
		private boolean isMirrored;
		
	}
	
	/**
	 * Draws a pink block from a sixth to a half of the row width, then the same block in cyan
	 * shifted right by rowWidth/3+10. The translate is undone afterwards so later drawing uses row
	 * coordinates again. A selected row is covered by an orange raised rectangle before the name
	 * is drawn.
	 */
	static AbstractRowRenderer defaultRowRenderer = new AbstractRowRenderer(){
        @Override
		protected void paintRow(Graphics g, Rectangle clip, Object row, boolean selected, boolean focus, TreeNode node, int rowWidth, int rowHeight, XTable table, int leftInset){
        	g.setColor(Color.PINK);
			g.fillRect(rowWidth/6, 3, rowWidth/3, rowHeight-5);

        	
        	g.translate(rowWidth/3+10, 0);
			g.setColor(Color.cyan);
			g.fillRect(rowWidth/6, 3, rowWidth/3, rowHeight-5);			
        	g.translate(-rowWidth/3-10, 0);
        	if (selected) {
        		g.setColor(Color.orange);
        		g.fill3DRect(0,0, rowWidth, rowHeight, true);
        	}
        	g.setColor(Color.black);
        	g.drawString(((Volume)row).name, 30, rowHeight-3);
        	
        	// A collapsed row with children gets a plus sign at the left edge; an expanded row
        	// gets a minus sign.
        	if (node.getChildCount() > 0 && ((XTableModel)table.getModel()).isCollapsed(row)) {
        		g.drawLine(0, rowHeight/2, 10, rowHeight/2);
        		g.drawLine(5, 0, 5, rowHeight);
        	} else if (((XTableModel)table.getModel()).isExpanded(row)) {
        		g.drawLine(0, rowHeight/2, 10, rowHeight/2);        		
        	}
        }
		
		@Override
		protected Image getRowIcon(Object row) {
			// No icon and an empty title are supplied, so only paintRow draws the row.
			return null;
			
		}

		@Override
		protected String getRowSystemOrTitle(Object row, Graphics g, int leftInset, boolean isTitle) {
			return "";
			
		}

	};
}
