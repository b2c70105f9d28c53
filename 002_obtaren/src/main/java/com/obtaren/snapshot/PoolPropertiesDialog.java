/*
 * Shows a read-only properties dialog for one storage pool. Each row pairs a caption label with
 * either a selectable text field or a capacity bar, and the rows are built once, lazily, in
 * getJPanelAllCC. The constructor sizes the dialog from the same feature checks that decide which
 * optional rows appear, then installs the content and an Enter key action. The OK button, Escape
 * on that button, and Enter all call doClose. Each nested BarSizePanel paints a used/free bar with
 * a percentage on its left and a total on its right. On every paint it records the bar's rectangle
 * in the caller's getActivePanelForBars coordinates, so its mouse listener can look up the tooltip
 * text with a point converted into that same space.
 */
package com.obtaren.snapshot;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTipData;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.PercentageHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.snapshot.actions.ActionConstants;
import com.obtaren.state.SystemState;
import com.obtaren.xtable.VolumesByPoolsRowRenderer;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

public class PoolPropertiesDialog extends XIVDialogFrame
{
	private static final long serialVersionUID = 12L;
	
	/**
	 * This is evaluated during field initialisation, before the constructor body runs, so it
	 * depends only on the OK caption and never on the pool.
	 */
	private int buttonWidth = XIVDialogButton.getMaxWidth(this,Constants.OK_BUTTON);
	
	/**
	 * This is the pixel width of the drawn bar alone. paintComponent uses it as the bar width, and
	 * getMaxBarWidht adds barAndTextGap and the total-text width to size the whole bar column.
	 * Both fields are public static and non-final, so changing them affects every dialog and every
	 * bar.
	 */
	public static int barWidthWithoutText = 200;
    public static int barAndTextGap = 5;
	private Pool pool;
	private JLabel	systemLabel;
	private JTextField 	systemNameLabel;
	
	private JLabel  nameLabel;
	private JTextField 	poolNameLabel;
	
	private JLabel  softSizeLabel;
	private JLabel  hardSizeLabel;
	private JLabel  volumesSizeLabel;
	private JLabel  snapshotsSizeLabel;
	
	private JLabel creatorLabel;
	private JTextField poolCreatorLabel;
	
	private JLabel  idLabel;
	private JTextField poolIdLabel;
	
	private JLabel externallyManagedLabel;
	private JTextField poolExternallyManagedLabel;
	
	private JLabel poolDefaultCompressionLabel;
	private JTextField poolDefaultCompressionText;
	
	private JLabel groupLabel;
	private JTextField poolGroupLabel;
	
	// Domain feature
	private JLabel domainLabel;
	private JTextField poolDomainName;
	
	private JButton		jButtonOK;
	
	/**
	 * Escape closes the dialog, but this adapter is attached only to the OK button, so it acts
	 * only while that button has keyboard focus.
	 */
	private KeyAdapter keyAdapter = new KeyAdapter()
	{		
		@Override
		public void keyPressed(KeyEvent e)
		{
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
			{
				doClose();
			}
		}
	};
	
	public PoolPropertiesDialog(Pool pool)
	{
		// The third argument counts rows and matches what getJPanelAllCC builds. There are eight
		// fixed rows (system, name, soft, hard, volumes, snapshots, creator, id), plus one domain
		// row, plus two for the externally-managed and group rows, plus one compression row. The
		// two are counted whenever that feature is supported, although the group row is added only
		// for managed pools.
		super(ActionConstants.POOL_PROPERTIES_FULL, 410, 
				8 + 
				(FeatureSupport.Feature.MultiTenancyUsed.isSupported(pool.getOwnerSystemState()) ? 1 : 0 )+
				(FeatureSupport.Feature.VVOLAndMultitenancy.isSupported(pool.getOwnerSystemState())? 2 : 0) +
				(FeatureSupport.Feature.RealTimeCompressionSystemEnabled.isSupported(pool.getOwnerSystemState())? 1 : 0) ,
				-12, new SystemState[]{});
		
		
		
		// The pool must be assigned before initialize, because getJPanelAllCC and getMaxBarWidht
		// read it while building the rows.
		this.pool = pool;
		initialize();
	}
	
	private void initialize()
	{
		this.setContentPane(getJPanelAllCC());
		// This runs after the content pane is set, so the Enter action is registered on the panel
		// the dialog now shows. Enter closes the dialog the same way OK does.
		configureHotKeys();
	}
	
	@Override
	protected JComponent getFirstFocusedComponent()
	{
		return null;
	}
	
	@Override
	protected ButtonsBar getJPanelButtons()
	{
		// The button bar is created on first request with a single slot, which holds only the OK
		// button. Later calls return the same bar.
		if(jPanelButtons == null)
		{
			jPanelButtons = new ButtonsBar(1);
			jPanelButtons.addButton(this.getJButtonOK());
		}
		return jPanelButtons;
	}
	
	private JButton getJButtonOK()
	{
		if(jButtonOK == null)
		{
			jButtonOK = new XIVDialogButton(bfm, buttonWidth);
			jButtonOK.setText(Constants.OK_BUTTON);
			// The button is marked selected as soon as it is created.
			jButtonOK.setSelected(true);
			jButtonOK.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					doClose();
				}
			});
			jButtonOK.addKeyListener(keyAdapter);
		}
		
		return jButtonOK;
	}

	private void configureHotKeys()
	{
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel())
		{
			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt)
			{
				PoolPropertiesDialog.this.doClose();
			}
		};
	}
	@Override
	protected int getMaxNameWidth()
	{
		// The result is the wider of 145 pixels and the widest caption measured in
		// dialogFontMiddle. Each caption gets " *" appended, so the width leaves room for a marker
		// even on rows that never show one.
		return Math.max(145,StorageUtil.getMaxWidth(
				XIVPreloadImages.dialogFontMiddle, 
				Constants.TITLE_SYSTEM + " *",
				BundleManager.getInstance().getMessage(Resource.titles, "POOL.NAME") + " *",
				BundleManager.getInstance().getMessage(Resource.titles, "POOL.PROPERTIES.HARD") + " *",
				BundleManager.getInstance().getMessage(Resource.titles, "POOL.PROPERTIES.SOFT") + " *",
				BundleManager.getInstance().getMessage(Resource.titles, "POOL.PROPERTIES.VOLUMES") + " *",
				BundleManager.getInstance().getMessage(Resource.titles, "POOL.PROPERTIES.SNAPSHOTS") + " *",
				BundleManager.getInstance().getMessage(Resource.titles, "POOL.PROPERTIES.CREATOR") + " *",
				BundleManager.getInstance().getMessage(Resource.titles, "POOL.PROPERTIES.GROUP") + " *",
				Constants.EXTERNALLY_MANAGED_SC + " *",
				Constants.C_DYNAMIC_POPUPS + " *",
				Constants.C_PINNED_ITEMS + " *",
				Constants.C_VOL_SERIAL_BASE + " *",
				Constants.C_IFC_LANGUAGE + " *",
				Constants.C_TIMEZONE + " *"));
	}
	
	@Override
	protected JPanel getJPanelAllCC()
	{
		// The whole panel is built once. Later calls, including every getActivePanelForBars call
		// made by the bars, return the cached panel without rebuilding it.
		if (null == jPanelAllCC)
		{
			jPanelAllCC = new JPanel(getContentLayout());
			BarSizePanel barSizePanel = null;
			// Every bar receives this unit text, both for its total string and its tooltip. The
			// pool values passed to the bars are therefore treated as GB counts.
			String sizeUnits = "GB";
			jPanelAllCC.setOpaque(false);
			Dimension labelsSize = new Dimension(getMaxNameWidth(),21);
			// The bar column is as wide as the bar plus the gap plus the pool's soft-size total
			// text. Text fields use this same width, so fields and bars line up.
			int barMaxWidth = getMaxBarWidht(pool);
			Dimension textFieldSize = new Dimension(barMaxWidth,21);
			// System
			systemLabel = StorageUtil.getLabel(Constants.TITLE_SYSTEM  + ":",labelsSize);
			systemNameLabel = StorageUtil.getSelectableTextField(pool.getOwnerSystemName(), textFieldSize);
			AutomationUtils.setAccessibleName(systemNameLabel, "JTextField| Machine Name ");
			// name
			nameLabel = StorageUtil.getLabel(BundleManager.getInstance().getMessage(Resource.titles, "POOL.NAME") + ":",labelsSize);
			poolNameLabel = StorageUtil.getSelectableTextField(pool.getName(),textFieldSize);
			AutomationUtils.setAccessibleName(poolNameLabel, "JtextField| name");
			// bar
			softSizeLabel = StorageUtil.getLabel(BundleManager.getInstance().getMessage(Resource.titles, "POOL.PROPERTIES.SOFT"),labelsSize);
			hardSizeLabel = StorageUtil.getLabel(BundleManager.getInstance().getMessage(Resource.titles, "POOL.PROPERTIES.HARD"),labelsSize);
			volumesSizeLabel = StorageUtil.getLabel(BundleManager.getInstance().getMessage(Resource.titles, "POOL.PROPERTIES.VOLUMES"),labelsSize);
			snapshotsSizeLabel = StorageUtil.getLabel(BundleManager.getInstance().getMessage(Resource.titles, "POOL.PROPERTIES.SNAPSHOTS"),labelsSize);

			// Creator
			creatorLabel = StorageUtil.getLabel(BundleManager.getInstance().getMessage(Resource.titles, "POOL.PROPERTIES.CREATOR"),labelsSize);
			poolCreatorLabel = StorageUtil.getSelectableTextField(pool.getCreator(), textFieldSize);
			AutomationUtils.setAccessibleName(poolCreatorLabel, "TextField| Creator name");
			// id
			idLabel = StorageUtil.getLabel(Constants.OBJECT_ID_TITLE_SC,labelsSize);
			poolIdLabel = StorageUtil.getSelectableTextField(pool.getUniqueId(), textFieldSize);
			AutomationUtils.setAccessibleName(poolIdLabel, "TextField| Id");

			// Every row uses this size, so captions and values form two aligned columns whatever
			// component sits in the value column.
			Dimension rowDimension = new Dimension(labelsSize.width + barMaxWidth, XIVLayout.dialogField.height);
			
			JPanel systemPanel = new JPanel();
			systemPanel.setOpaque(false);
			systemPanel.setLayout(new BoxLayout(systemPanel, BoxLayout.X_AXIS));
			XIVLayout.setComponentSize(systemPanel,rowDimension);
			systemPanel.add(systemLabel);
			systemPanel.add(systemNameLabel);
			jPanelAllCC.add(systemPanel);
			
			// The domain row goes directly under the system row and is only built when
			// multi-tenancy is in use.
			if(FeatureSupport.Feature.MultiTenancyUsed.isSupported(pool.getOwnerSystemState()))
			{
				// Domain feature 
				domainLabel = StorageUtil.getLabel(Constants.TITLE_DOMAIN_SC,labelsSize);
				String domainName = pool.getDomain();
				// A null or empty domain is shown as "no-domain" instead of a blank field.
				poolDomainName = StorageUtil.getSelectableTextField(!Util.isEmpty(domainName) ? domainName : "no-domain",textFieldSize);
				
				JPanel groupPanel = new JPanel();
				groupPanel.setOpaque(false);
				groupPanel.setLayout(new BoxLayout(groupPanel, BoxLayout.X_AXIS));
				XIVLayout.setComponentSize(groupPanel,rowDimension);
				groupPanel.add(domainLabel);
				groupPanel.add(poolDomainName);
				jPanelAllCC.add(groupPanel);
			}
			
			JPanel namePanel = new JPanel();
			namePanel.setOpaque(false);
			namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.X_AXIS));
			XIVLayout.setComponentSize(namePanel,rowDimension);
			namePanel.add(nameLabel);
			namePanel.add(poolNameLabel);
			jPanelAllCC.add(namePanel);

			JPanel sizePanel = new JPanel();
			sizePanel.setOpaque(false);
			sizePanel.setLayout(new BoxLayout(sizePanel, BoxLayout.X_AXIS));
			XIVLayout.setComponentSize(sizePanel,rowDimension);
			sizePanel.add(softSizeLabel);
			// The soft bar passes singleColor 0, so it is always painted with colour set 0
			// regardless of the pool's usage colours. Used space is soft size minus soft free.
			barSizePanel = new BarSizePanel(pool.getSoftSize().intValue(),pool.getSoftFree().intValue(), sizeUnits, false, 0, barMaxWidth,  this, pool);
			sizePanel.add(barSizePanel);
			AutomationUtils.setAccessibleName(barSizePanel, "Panel| Soft size");
			jPanelAllCC.add(sizePanel);

			sizePanel = new JPanel();
			sizePanel.setOpaque(false);
			sizePanel.setLayout(new BoxLayout(sizePanel, BoxLayout.X_AXIS));
			XIVLayout.setComponentSize(sizePanel,rowDimension);
			sizePanel.add(hardSizeLabel);
			int size = pool.getSize(); 
			// The free part is hard size minus the used snapshot and volume space. For example, a
			// size of 1000 with 100 used by snapshots and 300 used by volumes leaves 600 free, and
			// the bar shows 40% used.
			int hardFreeSize = pool.getSize().intValue() -  pool.getSnapshotsUsed().intValue() - pool.getVolumesUsed().intValue();
			// The short constructor passes isSnapshots false and singleColor -1, so this bar's
			// colour comes from the pool's volume usage colour.
			barSizePanel = new BarSizePanel(size,hardFreeSize, sizeUnits, barMaxWidth, this, pool);
			sizePanel.add(barSizePanel);
			AutomationUtils.setAccessibleName(barSizePanel, "Panel| Hard size");
			jPanelAllCC.add(sizePanel);

			sizePanel = new JPanel();
			sizePanel.setOpaque(false);
			sizePanel.setLayout(new BoxLayout(sizePanel, BoxLayout.X_AXIS));
			XIVLayout.setComponentSize(sizePanel,rowDimension);
			sizePanel.add(volumesSizeLabel);
			// The volume capacity is the soft size minus soft free minus the snapshot reserve.
			// Each term is converted from round GB before subtracting, and the result is truncated
			// to int.
			int volumeSize = (int)(StorageUtil.convertSizeFromRoundGBToExactSize(pool.getSoftSize().intValue(), pool.getOwnerSystemState()) -
					StorageUtil.convertSizeFromRoundGBToExactSize(pool.getSoftFree().intValue(), pool.getOwnerSystemState()) - 
					StorageUtil.convertSizeFromRoundGBToExactSize(pool.getSnapshotsSize().intValue(), pool.getOwnerSystemState()));
			// The free part is the volume capacity less what volumes actually use. This row is
			// also fixed to colour set 0.
			barSizePanel = new BarSizePanel(volumeSize, volumeSize - pool.getVolumesUsed().intValue(), sizeUnits, false, 0, barMaxWidth, this, pool);
			sizePanel.add(barSizePanel);
			AutomationUtils.setAccessibleName(barSizePanel, "Panel| Volume size");
			jPanelAllCC.add(sizePanel);

			sizePanel = new JPanel();
			sizePanel.setOpaque(false);
			sizePanel.setLayout(new BoxLayout(sizePanel, BoxLayout.X_AXIS));
			XIVLayout.setComponentSize(sizePanel,rowDimension);
			sizePanel.add(snapshotsSizeLabel);
			// The snapshot bar passes isSnapshots true and singleColor -1, so paintComponent takes
			// its colour from the pool's snapshot usage colour. Free space is the snapshot reserve
			// minus snapshot usage.
			barSizePanel = new BarSizePanel(pool.getSnapshotsSize().intValue(), pool.getSnapshotsSize().intValue() - pool.getSnapshotsUsed().intValue(), sizeUnits, true,  -1, barMaxWidth, this, pool);
			sizePanel.add(barSizePanel);
			AutomationUtils.setAccessibleName(barSizePanel, "Panel| Snapshot size");
			jPanelAllCC.add(sizePanel);

			// creator
			JPanel creatorPanel = new JPanel();
			creatorPanel.setOpaque(false);
			creatorPanel.setLayout(new BoxLayout(creatorPanel, BoxLayout.X_AXIS));
			XIVLayout.setComponentSize(creatorPanel,rowDimension);
			creatorPanel.add(creatorLabel);
			creatorPanel.add(poolCreatorLabel);
			jPanelAllCC.add(creatorPanel);

			// id
			JPanel idPanel = new JPanel();
			idPanel.setOpaque(false);
			idPanel.setLayout(new BoxLayout(idPanel, BoxLayout.X_AXIS));
			XIVLayout.setComponentSize(idPanel,rowDimension);
			idPanel.add(idLabel);
			idPanel.add(poolIdLabel);
			jPanelAllCC.add(idPanel);
			
			if(FeatureSupport.Feature.VVOLAndMultitenancy.isSupported(pool.getOwnerSystemState()))
			{
				externallyManagedLabel = StorageUtil.getLabel(Constants.EXTERNALLY_MANAGED_SC, labelsSize);
				// The field shows YES or NO from pool.isManaged().
				poolExternallyManagedLabel = StorageUtil.getSelectableTextField(pool.isManaged() ? Constants.YES : Constants.NO, textFieldSize);
				AutomationUtils.setAccessibleName(poolExternallyManagedLabel, "TextField| Externally Managed");
				
				JPanel externallyManagedPanel = new JPanel();
				externallyManagedPanel.setOpaque(false);
				externallyManagedPanel.setLayout(new BoxLayout(externallyManagedPanel, BoxLayout.X_AXIS));
				XIVLayout.setComponentSize(externallyManagedPanel,rowDimension);
				externallyManagedPanel.add(externallyManagedLabel);
				externallyManagedPanel.add(poolExternallyManagedLabel);
				jPanelAllCC.add(externallyManagedPanel);
				
				// The group row is added only for managed pools, directly after the
				// externally-managed row.
				if(pool.isManaged())
				{
					groupLabel = StorageUtil.getLabel(BundleManager.getInstance().getMessage(Resource.titles, "POOL.PROPERTIES.GROUP") ,labelsSize);
					poolGroupLabel = StorageUtil.getSelectableTextField(pool.getGroupPoolName(),textFieldSize);
					AutomationUtils.setAccessibleName(poolGroupLabel, "TextField| Group");
					
					JPanel groupPanel = new JPanel();
					groupPanel.setOpaque(false);
					groupPanel.setLayout(new BoxLayout(groupPanel, BoxLayout.X_AXIS));
					XIVLayout.setComponentSize(groupPanel,rowDimension);
					groupPanel.add(groupLabel);
					groupPanel.add(poolGroupLabel);
					jPanelAllCC.add(groupPanel);
				}
			}
			// When real-time compression is supported, the last row shows YES or NO for whether
			// the pool compresses by default.
			if(FeatureSupport.Feature.RealTimeCompressionSystemEnabled.isSupported(pool.getOwnerSystemState()))
			{
				poolDefaultCompressionLabel = StorageUtil.getLabel(Constants.POOL_DEFAULT_COMPRESSED_LABEL_TEXT_WITH_DOUBLE_DOTS , labelsSize);
				poolDefaultCompressionText = StorageUtil.getSelectableTextField(pool.isCompressionDefaultIsCompress() ? Constants.YES : Constants.NO, textFieldSize);
				
				JPanel poolDefaultCompressionPanel = new JPanel();
				poolDefaultCompressionPanel.setOpaque(false);
				poolDefaultCompressionPanel.setLayout(new BoxLayout(poolDefaultCompressionPanel, BoxLayout.X_AXIS));
				XIVLayout.setComponentSize(poolDefaultCompressionPanel,rowDimension);
				poolDefaultCompressionPanel.add(poolDefaultCompressionLabel);
				poolDefaultCompressionPanel.add(poolDefaultCompressionText);
				jPanelAllCC.add(poolDefaultCompressionPanel);
			}
		}
		return jPanelAllCC;
	}

	private int getMaxBarWidht(Pool pool)
	{
		// For example, with the defaults the result is 200 + 5 = 205 plus the pixel width of the
		// total string for the soft size in the percentages font. Bars for smaller totals get the
		// same column width.
		int barWidht = barWidthWithoutText + barAndTextGap;
		String maxString = BundleManager.getInstance().getMessage(Resource.titles, "POOL_USAGE_TOTAL", pool.getSoftSize(),"GB");
		return barWidht + this.getFontMetrics(XIVImages.poolBarPercentagesFont).stringWidth(maxString);
	}

	@Override
	public JPanel getActivePanelForBars()
	{
		// Every BarSizePanel converts its bar bounds and mouse points into this panel, so tooltip
		// hit-tests share a single coordinate space.
		return getJPanelAllCC();
	}
	
	public static class BarSizePanel extends JPanel implements XIVTooltipable
	{
		private static final long serialVersionUID = 12L;
		/**
		 * This maps bar rectangles, in caller-panel coordinates, to tooltip text. paintComponent
		 * fills it and mouseMoved reads it. Rectangle compares by value, so repainting at the same
		 * bounds replaces the entry.
		 */
		private Map<Rectangle, String> barsMap = new HashMap<Rectangle, String>();
		private String tipText;
		private int totalSize;
		private int freeSize;
		private String unitsName;
		private boolean isSnapshots;
		/**
		 * A value of 0 or more picks a fixed colour set by index. A negative value lets
		 * paintComponent derive the colour from the object.
		 */
		private int singleColor = -1;
		/**
		 * Index 0 holds the used-part images and index 1 the free-part images. Each array is drawn
		 * as left cap, stretched middle, right cap.
		 */
		private Image[][] usedAndFreeImages = new Image[2][];
		private Font font = XIVImages.poolBarPercentagesFont;
		private TextStyle percentsTextStyle = new TextStyle(font, XIVImages.poolBarPercentagesColor);
		private TextStyle totalTextStyle = new TextStyle(font, XIVImages.qosSmallFontColor);
		private XIVLogicalObject object;
		private XIVDialogFrame caller;

		public BarSizePanel(int totalSize, int freeSize, String unitsName, int maxWidth,XIVDialogFrame caller, XIVLogicalObject object)
		{
			// This delegates with isSnapshots false and singleColor -1, so colour follows the
			// object's volume usage colour when the object is a Pool.
			this(totalSize, freeSize, unitsName, false, -1, maxWidth, caller, object);
		}		
		public BarSizePanel(int totalSize, int freeSize, String unitsName, boolean isSnapshots, int singleColor, int maxWidth, XIVDialogFrame caller, XIVLogicalObject object)
		{
			super();
			setOpaque(false);
			this.unitsName = unitsName;
			this.totalSize = totalSize;
			this.freeSize = freeSize;
			this.isSnapshots = isSnapshots;
			this.singleColor = singleColor;
			this.object = object;
			this.caller = caller;
			StringBuilder barValues  = new StringBuilder();
			// The component name summarises the bar. For example, total 200 and free 50 give "Used
			// size 75% Total 200GB".
			barValues.append("Used size ").append(getUsedPercent()).append("% ").append("Total ").append(totalSize).append(unitsName);
			setName(barValues.toString());

			// set maximum size for bar
			XIVLayout.setComponentSize(this,new Dimension(maxWidth,21));
			
			
			// add tooltip
			ToolTipManager.sharedInstance().registerComponent(this);
			this.addMouseMotionListener(new MouseMotionAdapter()
			{
				
				public void mouseMoved(MouseEvent e)
				{
					ToolTipManager.sharedInstance().setInitialDelay(1);
					// The mouse point is mapped into the same panel as the rectangles stored in
					// barsMap, so contains() compares like coordinates.
					Point p = SwingUtilities.convertPoint(BarSizePanel.this, e.getPoint(),caller.getActivePanelForBars());
					
					for(Rectangle rect: barsMap.keySet())
					{
						if(rect.contains(p))
						{
							tipText = barsMap.get(rect);

							XIVToolTipData tipData = new XIVToolTipData();
							tipData.setDesiredTipMode(XIVToolTip.TipMode.TopRight);
							// The TopRight tip mode is embedded into the text itself, and
							// getToolTipText later returns that combined string.
							tipText = XIVToolTipData.insertTooltipDataIntoText(tipText, tipData);
							return;
						}
					}
					// Outside every stored bar the text is cleared, and a null tooltip text shows
					// no tooltip.
					tipText = null;
				}
			});
			addMouseListener(new MouseAdapter()
			{
				public void mouseEntered(MouseEvent e)
				{
					ToolTipManager.sharedInstance().setInitialDelay(1);
				}
				public void mouseExited(MouseEvent e)
				{
					// This restores 750 ms, Swing's default initial delay, for other components
					// after the near-instant delay used over the bar.
					ToolTipManager.sharedInstance().setInitialDelay(750);
				}
				
			});

		}
		public String getToolTipText()
		{
			return tipText;
		}

		private int getUsedPercent()
		{
			// An empty total counts as fully used. For example, total 200 and free 50 give
			// round(150 × 100 / 200) = 75. A free value above the total gives a negative
			// percentage.
			return totalSize == 0 ? 100 : Math.round(((float)(totalSize - freeSize) * 100f / totalSize));
		}
		public Rectangle getSubAreaForToolTip(Point point)
		{
			// The tooltip anchor is a 1×1 area 10 px right of and 5 px above the given point.
			return new Rectangle(point.x + 10, point.y - 5 , 1, 1);
		}
		@Override
		public JToolTip createToolTip()
		{
			return XIVToolTip.createToolTip(this);
		}
		@Override
		public Point getToolTipLocation(MouseEvent event)
		{
			return XIVToolTip.getTooltipLocation(event, this);
		}
		
		protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			int usedPercents = getUsedPercent();
			// choose bar images
			if(singleColor >= 0){
				usedAndFreeImages[0] = XIVImages.barVolumesByPoolColors[singleColor][0];
				usedAndFreeImages[1] = XIVImages.barVolumesByPoolColors[singleColor][1];
			}else if(object instanceof Pool)
			{
				int color = isSnapshots ? ((Pool)object).getSnapshotUsageColor() : ((Pool)object).getVolumeUsageColor();
				// Colour index 1 is drawn with set 0, so both indexes look the same here.
				if(color == 1)
				{
					color = 0;
				}
				usedAndFreeImages[0] = XIVImages.barVolumesByPoolColors[color][0];
				usedAndFreeImages[1] = XIVImages.barVolumesByPoolColors[color][1];
			}else{
				VolumesByPoolsRowRenderer.getLeftAndRightImages(usedPercents, usedAndFreeImages, object.getOwnerSystemState());				
			}
			Image[] leftImages = usedAndFreeImages[0];
			Image[] rightImages = usedAndFreeImages[1];

			// draw bar
			int startY = 4;
			// The bar starts 4 px down and is barWidthWithoutText wide. Its height is that of the
			// used middle image.
			Rectangle bounds = new Rectangle(0, startY,
					barWidthWithoutText, leftImages[1].getHeight(null));
			if (usedPercents > 0)
			{
				// draw left images
				// but ensure that we cannot draw more then 100%
				
				
				// subtract width of borders
				int usedWidth = bounds.width * Math.min(100,usedPercents) / 100 -
						leftImages[0].getWidth(null) - leftImages[2].getWidth(null);
				// ensure that in cases when usedPercents is too small width will not be negative
				usedWidth = Math.max(0, usedWidth);
				int startX = 0;
				g.drawImage(leftImages[0], startX, startY, null);
				startX += leftImages[0].getWidth(null);
				g.drawImage(leftImages[1], startX, startY, usedWidth, bounds.height, null);
				startX += usedWidth;
				// At 100% or more the used right cap closes the bar, and no free images are drawn.
				if(usedPercents >= 100)
				{
					// draw completely used bar here 
					g.drawImage(leftImages[2], startX, startY, null);
				}else
				{
					// draw right images here
					usedWidth = bounds.width - startX - rightImages[2].getWidth(null);
					g.drawImage(rightImages[1], startX, startY, usedWidth, bounds.height, null);
					
					startX += usedWidth;
					g.drawImage(rightImages[2], startX, startY, null);
				}
			} else
			{
				// At 0% or below the whole bar is drawn from the free images: the left cap, the
				// stretched middle, and the right cap at the far end.
				g.drawImage(rightImages[0], 0, startY, null);
				g.drawImage(rightImages[1], rightImages[0].getWidth(null), startY,  
						bounds.width - rightImages[0].getWidth(null) - rightImages[2].getWidth(null), bounds.height, null);
				g.drawImage(rightImages[2], bounds.width - rightImages[2].getWidth(null), startY, null);
			}

			// draw percentage string on the left of the bar
			int leftTextX = 12;
			int y = ViewUtils.getVerticalYForTextCenter(getHeight(), g.getFontMetrics(font));
			ViewUtils.drawStringByTextStyle(
					g, 
					new PercentageHandler().getFormatedValue(usedPercents + "%"), 
					leftTextX, 
					y, 
					percentsTextStyle, 
					null);

			// draw total size string on the right of the bar
			String total_string = BundleManager.getInstance().getMessage(
					Resource.titles, "POOL_USAGE_TOTAL", Integer.valueOf(totalSize), unitsName);
			
			// The total is right-aligned with a 2 px margin. Its width is measured with the
			// graphics context's current font metrics.
			int textX = getSize().width - g.getFontMetrics().stringWidth(total_string) - 2;
			ViewUtils.drawStringByTextStyle(
					g, 
					total_string, 
					textX, 
					y, 
					totalTextStyle, 
					null);
			
			// set tooltip for bar
			String used_string = BundleManager.getInstance().getMessage(
					Resource.titles, "POOL_USAGE_USED", Integer.valueOf(totalSize - freeSize), unitsName);
			
			// The bar rectangle is recorded in caller-panel coordinates on every paint, so a
			// tooltip is only found after the bar has been painted at least once.
			Rectangle newBounds = SwingUtilities.convertRectangle(this, bounds, caller.getActivePanelForBars());
			barsMap.put(newBounds, used_string);
		}
		
	}	
}
