/*
 * Drives a multi-step wizard inside a fixed-size internal frame. A XIVWizardPathSteps panel shows
 * the step path and holds a step column on its east side with a title, a description and the
 * content area. Subclasses supply each step's text, content panel, validation and final apply
 * through the abstract hooks at the end. The base class tracks currentStep, skips steps that the
 * steps array marks as not applicable, and treats the last index as a summary step built from
 * addDataToFinish entries. A subclass must assign wizardXML before initializePath and before
 * setVisible(true); otherwise the wizard shows an error message instead of opening.
 */
package com.obtaren.common.XIVComponents.Wizard;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Button.ButtonsFocusManager;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import org.apache.log4j.Logger;

/**
 * Steps are indexed 0 to noSteps-1, and the last index is always the finish (summary) step,
 * whatever the subclass puts there.
 */
public abstract class XIVWizardFrame extends XIVDialogFrame
{
	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger( XIVWizardFrame.class );

	/**
	 * Built lazily by getJPanelAllCC, and it is the component that configureHotKeys binds the
	 * Enter action to.
	 */
	protected JPanel jContentPane = null;

	/**
	 * Besides painting the path, this panel receives updatePathStepState calls: the code passes 1
	 * for the step being entered and 2 for the step being left.
	 */
	protected XIVWizardPathSteps jPanelContent = null;
	private JPanel jPanelStep = null;
	private JPanel jPanelStepTitle = null;
	private JPanel jPanelStepDescription = null;
	private JPanel jPanelStepContent = null;
	private ButtonsBar jPanelButtons = null;

	protected JButton jButtonBack = null;
	protected JButton jButtonNext = null;
	protected JButton jButtonFinish = null;
	protected JButton jButtonCancel = null;
	
	/**
	 * Finish is the primary default and Next the secondary one. They are assigned inside
	 * getJButtonFinish and getJButtonNext, so those getters must run before
	 * restoreDefaultButtonSelection, which dereferences both without null checks.
	 */
	private JButton jButtonPrimaryDefault = null;
	private JButton jButtonSecondaryDefault = null;

	protected ButtonsFocusManager bfm = new ButtonsFocusManager();
	/**
	 * Computed from all four button labels so the buttons share one width; as a field initializer
	 * it runs before the constructor body and initialize.
	 */
	private int buttonWidth = XIVDialogButton.getMaxWidth( this, Constants.CANCEL_BUTTON, Constants.BACK_BUTTON, Constants.NEXT_BUTTON, Constants.FINISH_BUTTON );
	
	/**
	 * Marks the default button as selected again whenever the listening component gains focus,
	 * without moving focus to it.
	 */
	protected FocusListener defaultButtonSelectionKeeper = new FocusAdapter()
	{
		public void focusGained( FocusEvent e )
		{
			restoreDefaultButtonSelection();
		}
	};
	
	/**
	 * Attached to Back and Cancel, so when either takes focus neither Finish nor Next stays
	 * selected, and the Enter binding, which acts on whichever button reports selected, does not
	 * fire them.
	 */
	protected FocusListener defaultButtonSelectionCleaner = new FocusAdapter()
	{
		public void focusGained( FocusEvent e )
		{
			if ( jButtonPrimaryDefault != null )
			{
				jButtonPrimaryDefault.setSelected( false );
			}
			if ( jButtonSecondaryDefault != null )
			{
				jButtonSecondaryDefault.setSelected( false );
			}
		}
	};
	
	protected ListSelectionListener listSelectionListener = new ListSelectionListener()
	{
		public void valueChanged( ListSelectionEvent e )
		{
			restoreDefaultButtonSelection();
		}
	};
	
	/**
	 * Put on all four buttons so Escape goes through doCancel and its exit confirmation.
	 */
	protected KeyAdapter keyAdapter = new KeyAdapter()
	{
		public void keyPressed( KeyEvent e )
		{
			if ( e.getKeyCode() == KeyEvent.VK_ESCAPE )
			{
				doCancel();
			}
		}
	};

	private JLabel jLabelStepTitle = null;

	private JTextPane jPaneStepDescription = null;

	/**
	 * One XIVWizardStep per index; their applicable and disable flags steer goBack and goNext, and
	 * doCancel reads the state of index 1.
	 */
	protected XIVWizardStep[] steps;

	protected int noSteps = 0;
	protected int currentStep = 0;

	private JPanel jPanelFinish = null;
	private JScrollPane jScrollPaneFinish = null;
	private JPanel jPanelFinishContent = null;

	/**
	 * Each inner vector is one summary entry: a heading label followed by one or more value
	 * labels. It is cleared and rebuilt every time the finish step is entered.
	 */
	private Vector<Vector<JLabel>> finishData = new Vector<Vector<JLabel>>();

	protected XIVWizardXML wizardXML;

	/**
	 * Not assigned in this class; subclasses set it and callers read it through getReturnObject.
	 */
	protected Object returnObject = null;

	/**
	 * Read from XIVState once at construction; getSystem keeps returning this reference and never
	 * re-reads the selection.
	 */
	private SystemState currentSystem = null;

	/**
	 * Creates noSteps empty steps and builds the UI. doCancel reads steps[1], so at least two
	 * steps are expected.
	 */
	public XIVWizardFrame( int noSteps )
	{
		super();
		this.currentSystem = XIVState.getSelectedSystem();
		this.noSteps = noSteps;
		this.steps = new XIVWizardStep[noSteps];
		for ( int i = 0; i < noSteps; i++ )
		{
			this.steps[i] = new XIVWizardStep();
		}

		this.initialize();
	}

	public SystemState getSystem()
	{
		return currentSystem;
	}

	private void initialize()
	{
		this.setResizable( false );
		this.setTitle( BundleManager.getInstance().getMessage( Resource.wizards, "WIZARD_TITLE" ) );
		this.setSize( 735, 495 );
		this.setContentPane( this.getJContentPane() );
		// With the default close disabled, the frame's close control goes through
		// internalFrameClosing and doCancel, so leaving mid-wizard asks for confirmation.
		this.setDefaultCloseOperation( JInternalFrame.DO_NOTHING_ON_CLOSE );
		addInternalFrameListener( new InternalFrameAdapter()
		{
			@Override
			public void internalFrameActivated( InternalFrameEvent e )
			{
				// The first activation is also where updateWizardStep adds every step panel to the
				// content area.
				updateWizardStep();
				restoreDefaultButtonSelection( true );
			}

			@Override
			public void internalFrameClosing( InternalFrameEvent e )
			{
				doCancel();
			}
		} );
		this.configureHotKeys();
	}

	protected void configureHotKeys()
	{
		// Checks Cancel, Back, Next and Finish in that order, and the first one that reports
		// selected wins; if none is selected, Enter does nothing.
		new XIVKeyAction( "Enter", KeyEvent.VK_ENTER, 0, jContentPane )
		{
			private static final long serialVersionUID = 12L;

			public void actionPerformed( ActionEvent evt )
			{
				if ( jButtonCancel.isSelected() )
				{
					doCancel();
				}
				else if ( jButtonBack.isSelected() )
				{
					goBack();
				}
				else if ( jButtonNext.isSelected() )
				{
					goNext();
				}
				else if ( jButtonFinish.isSelected() )
				{
					goLast();
				}
			}
		};
	}

	/**
	 * Only showing is guarded: with wizardXML null or invalid, an error message appears and the
	 * frame stays hidden, while hiding always passes through.
	 */
	public void setVisible( boolean makeVisible )
	{
		if ( makeVisible && !this.isValidWizard() )
		{
			String title = BundleManager.getInstance().getMessage( Resource.wizards, "WIZARD_ERROR_TITLE" );
			MessageDialogs.showMessage( XIVProperties.getInstance().getMessageProperty( "WIZARD_ERROR" ), title, this );
		}
		else
		{
			super.setVisible( makeVisible );
		}
	}

	/**
	 * Names every path step from its wizardXML short-name key, except the last, which gets the
	 * Finish label. For noSteps = 4, steps 0 to 2 get localized names and step 3 gets
	 * FINISH_BUTTON; the starting step is then marked as entered.
	 */
	protected void initializePath( int currentStep )
	{
		this.currentStep = currentStep;
		for ( int i = 0; i < this.noSteps; i++ )
		{
			this.steps[i].setStepName( ( i == this.noSteps - 1 ) ? Constants.FINISH_BUTTON : BundleManager.getInstance().getMessage( Resource.wizards, this.wizardXML.getStepShortName( i ) ) );
		}
		this.jPanelContent.updatePathStepState( currentStep, 1 );
	}

	/**
	 * Offsets this frame's location by the title bar height on both axes so a nested wizard opens
	 * cascaded. getLocation returns a new Point, so translating it does not move this frame.
	 */
	protected Point getNestedWizardLocation()
	{
		Point wizardLocationOnScreen = this.getLocation();
		wizardLocationOnScreen.translate( XIVPreloadImages.winTitleHeight, XIVPreloadImages.winTitleHeight );
		return wizardLocationOnScreen;
	}

	private boolean isValidWizard()
	{
		if ( wizardXML == null )
		{
			return false;
		}
		return wizardXML.isValidWizard();
	}

	@Override
	protected JPanel getJPanelAllCC()
	{
		if ( jContentPane == null )
		{
			jContentPane = new JPanel( new BorderLayout() );
			jContentPane.setOpaque( false );
			jContentPane.add( this.getJPanelContent(), BorderLayout.CENTER );
		}
		return jContentPane;
	}

	private JPanel getJPanelStep()
	{
		if ( jPanelStep == null )
		{
			jPanelStep = new JPanel();
			jPanelStep.setLayout( new BoxLayout( jPanelStep, BoxLayout.Y_AXIS ) );
			jPanelStep.setOpaque( false );
			XIVLayout.setComponentHeightFitSize( jPanelStep, 512 );
			jPanelStep.add( this.getJPanelStepTitle(), null );
			jPanelStep.add( this.getJPanelStepDescription(), null );
			jPanelStep.add( this.getJPanelStepContent(), null );
		}
		return jPanelStep;
	}

	private JPanel getJPanelStepTitle()
	{
		if ( jPanelStepTitle == null )
		{
			jPanelStepTitle = new JPanel( new BorderLayout() );
			jPanelStepTitle.setBorder( BorderFactory.createEmptyBorder( 18, 0, 0, 0 ) );
			jPanelStepTitle.setOpaque( false );
			Dimension panelD = new Dimension( 512, 50 );
			XIVLayout.setComponentSize( jPanelStepTitle, panelD );
			jLabelStepTitle = StorageUtil.getLabel( "", panelD, XIVImages.wizardStepTitleFont );
			jLabelStepTitle.setHorizontalAlignment( SwingConstants.CENTER );
			jLabelStepTitle.setVerticalAlignment( SwingConstants.TOP );
			jPanelStepTitle.add( jLabelStepTitle, BorderLayout.CENTER );
		}
		return jPanelStepTitle;
	}

	private JPanel getJPanelStepDescription()
	{
		if ( jPanelStepDescription == null )
		{
			// Stretches wizardMM from x = wizardTL's width, starting one image height above the
			// top edge so its top row is clipped. For example, if wizardTL is 20 px wide, the
			// image is drawn 512 - 30 = 482 px wide.
			jPanelStepDescription = new JPanel( new BorderLayout() )
			{
				protected void paintComponent( Graphics g )
				{
					int imageHeight = XIVImages.wizardMM.getHeight( null );
					int startX = XIVImages.wizardTL.getWidth( null );
					g.drawImage( XIVImages.wizardMM, startX, 0 - imageHeight, 512 - ( int ) ( startX * 1.5 ), getHeight() + imageHeight, this );
				}
			};
			jPanelStepDescription.setOpaque( false );
			XIVLayout.setComponentSize( jPanelStepDescription, new Dimension( 512, 68 ) );
			jPanelStepDescription.add( getJPaneStepDescription( "" ), BorderLayout.CENTER );
		}
		return jPanelStepDescription;
	}

	/**
	 * Holds every step's panel at once; updateWizardStep switches which one is visible.
	 */
	private JPanel getJPanelStepContent()
	{
		if ( jPanelStepContent == null )
		{
			jPanelStepContent = new JPanel();
			jPanelStepContent.setLayout( new BoxLayout( jPanelStepContent, BoxLayout.Y_AXIS ) );
			jPanelStepContent.setOpaque( false );
			jPanelStepContent.setBorder( XIVLayout.stepContentBorder );
			XIVLayout.setComponentSize( jPanelStepContent, new Dimension( 512, 220 ) );
		}
		return jPanelStepContent;
	}

	/**
	 * Default width limits that subclasses may override for their field and name columns.
	 */
	protected int getMaxFieldWidth()
	{
		return 240;
	}

	protected int getMaxNameWidth()
	{
		return 230;
	}


	public static int wizardsouthDataNGap = 18;
	/**
	 * Computed once when the class loads, so a later change to wizardsouthDataNGap does not update
	 * it.
	 */
	private static int wizardSouthDataHeight = wizardsouthDataNGap + XIVLayout.buttonsBGSideHeight;

	/**
	 * The bar is sized for four buttons, added as Back, Next, Finish, Cancel.
	 */
	protected ButtonsBar getJPanelButtons()
	{
		if ( jPanelButtons == null )
		{
			jPanelButtons = new ButtonsBar( 4 );
			jPanelButtons.addButton( this.getJButtonBack() );
			jPanelButtons.addButton( this.getJButtonNext() );
			jPanelButtons.addButton( this.getJButtonFinish() );
			jPanelButtons.addButton( this.getJButtonCancel() );
		}
		return jPanelButtons;
	}

	private JButton getJButtonBack()
	{
		if ( jButtonBack == null )
		{
			jButtonBack = new XIVDialogButton( bfm, buttonWidth );
			jButtonBack.setText( Constants.BACK_BUTTON );
			// Disabled at first; goNext, goLast and jumpStep enable it once the wizard moves past
			// step 0.
			jButtonBack.setEnabled( false );
			jButtonBack.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					goBack();
				}
			} );
			jButtonBack.addFocusListener( defaultButtonSelectionCleaner );
			jButtonBack.addKeyListener( keyAdapter );
		}
		return jButtonBack;
	}

	protected JButton getJButtonNext()
	{
		if ( jButtonNext == null )
		{
			jButtonNext = new XIVDialogButton( bfm, buttonWidth );
			jButtonNext.setText( Constants.NEXT_BUTTON );
			// Next gets no selection cleaner, so focusing it keeps the default selection.
			jButtonSecondaryDefault = jButtonNext;
			jButtonNext.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					goNext();
				}
			} );
			jButtonNext.addKeyListener( keyAdapter );
		}
		return jButtonNext;
	}

	protected JButton getJButtonFinish()
	{
		if ( jButtonFinish == null )
		{
			jButtonFinish = new XIVDialogButton( bfm, buttonWidth );
			jButtonFinish.setText( Constants.FINISH_BUTTON );
			// Disabled until updateWizardStep asks shouldEnableFinish, or the wizard reaches the
			// last step.
			jButtonFinish.setEnabled( false );
			jButtonPrimaryDefault = jButtonFinish;
			jButtonFinish.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					goLast();
				}
			} );
			jButtonFinish.addKeyListener( keyAdapter );
		}
		return jButtonFinish;
	}

	private JButton getJButtonCancel()
	{
		if ( jButtonCancel == null )
		{
			jButtonCancel = new XIVDialogButton( bfm, buttonWidth );
			jButtonCancel.setText( Constants.CANCEL_BUTTON );
			jButtonCancel.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					doCancel();
				}
			} );
			jButtonCancel.addFocusListener( defaultButtonSelectionCleaner );
			jButtonCancel.addKeyListener( keyAdapter );
		}
		return jButtonCancel;
	}

	/**
	 * Leaves the current step and walks down past steps that are not applicable or are disabled.
	 * Example: from step 3 with step 2 not applicable, it lands on step 1. This relies on a usable
	 * step existing below, and Back is disabled at step 0. Next is re-enabled because there is
	 * always a later step after moving back.
	 */
	protected synchronized void goBack()
	{
		this.jPanelContent.updatePathStepState( currentStep, 2 );
		do
		{
			currentStep--;
		}
		while ( !steps[currentStep].isApplicable() || steps[currentStep].isDisable() );
		this.jPanelContent.updatePathStepState( currentStep, 1 );
		jButtonNext.setEnabled( true );
		if ( currentStep == 0 )
		{
			jButtonBack.setEnabled( false );
		}
		this.updateWizardStep();
	}

	protected synchronized void goNext()
	{
		// A null message means the step is valid; otherwise the message is shown and the wizard
		// stays on the same step.
		String msg = checkStepValidity( currentStep );
		if ( msg != null )
		{
			MessageDialogs.showMessage( msg, getWizardTitle(), false, this );
		}
		else
		{
			this.jPanelContent.updatePathStepState( currentStep, 2 );
			// Unlike goBack, this skips only steps that are not applicable; disabled steps are
			// still entered.
			do
			{
				currentStep++;
			}
			while ( !steps[currentStep].isApplicable() );
			this.jPanelContent.updatePathStepState( currentStep, 1 );
			jButtonBack.setEnabled( true );
			// Reaching the last index builds the summary through goLast(false) instead of a plain
			// refresh.
			if ( currentStep == noSteps - 1 )
			{
				goLast( false );
			}
			else
			{
				this.updateWizardStep();
			}
		}
	}

	/**
	 * Validates the current step, then applies only if the wizard is already on the final step;
	 * from an earlier step it jumps to the summary. Example: with 5 steps, Finish on step 1 moves
	 * to step 4, and a second Finish there applies.
	 */
	protected synchronized void goLast()
	{
		String msg = checkStepValidity( currentStep );
		if ( msg != null )
		{
			MessageDialogs.showMessage( msg, getWizardTitle(), false, this );
		}
		else
		{
			goLast( ( currentStep == noSteps - 1 ) );
		}
	}

	/**
	 * With applyChanges true, this applies and closes on success. Otherwise it jumps straight to
	 * the last index, sets Back and Finish on and Next off, and rebuilds the summary.
	 */
	private synchronized void goLast( boolean applyChanges )
	{
		if ( applyChanges )
		{
			apply();
		}
		else
		{
			this.jPanelContent.updatePathStepState( currentStep, 2 );
			currentStep = noSteps - 1;
			this.jPanelContent.updatePathStepState( currentStep, 1 );
			jButtonBack.setEnabled( true );
			jButtonNext.setEnabled( false );
			jButtonFinish.setEnabled( true );
			log.debug( "Wizard " + getWizardTitle() + " is at the Finish step." );
			updateWizardLastStep();
		}
	}

	/**
	 * Moves to any index without validation or an applicability check. Landing on the last index
	 * goes only through updateWizardStep, so the summary is not rebuilt here.
	 */
	public synchronized void jumpStep( int step )
	{
		this.jPanelContent.updatePathStepState( currentStep, 2 );
		currentStep = step;
		this.jPanelContent.updatePathStepState( currentStep, 1 );
		jButtonNext.setEnabled( currentStep < noSteps - 1 );
		jButtonBack.setEnabled( currentStep > 0 );
		this.updateWizardStep();
	}

	private void apply()
	{
		// If applyChanges returns false, the wizard stays open on the summary step.
		if ( this.applyChanges() )
		{
			doClose();
		}
	}

	private void updateWizardLastStep()
	{
		// The order matters: old entries are cleared, the subclass adds fresh ones in
		// updateFinishStepContent, then they are laid out and the step is shown.
		finishData.clear();
		updateFinishStepContent();
		printFinishDataIntoFinishPanel();
		updateWizardStep();
	}

	private void updateWizardStep()
	{
		log.debug( "Wizard " + getWizardTitle() + " has " + noSteps + " steps. CurrentStep is " + currentStep );
		// WIZARD_FULL_TITLE is formatted with the wizard title and the current step title.
		String title = BundleManager.getInstance().getMessage( Resource.wizards, "WIZARD_FULL_TITLE", getWizardTitle(), getStepTitle( currentStep ) );
		this.setTitle( title );

		jLabelStepTitle.setText( getStepTitle( currentStep ) );

		jPaneStepDescription.setText( getStepDescription( currentStep ) );

		// Every step panel is added only on the first call, and later calls toggle the visibility
		// of what getStepContent returns. getStepContent must therefore return the same instance
		// for each index every time.
		if ( jPanelStepContent.getComponentCount() == 0 )
		{
			for ( int i = 0; i < noSteps; i++ )
			{
				jPanelStepContent.add( getStepContent( i ), null );
			}
		}

		for ( int i = 0; i < noSteps; i++ )
		{
			getStepContent( i ).setVisible( ( i == currentStep ) );
			if ( i == currentStep )
			{
				if ( getFocusElement( currentStep ) != null )
				{
					getFocusElement( currentStep ).requestFocus();
				}

				// On the last step, the Finish text becomes that step's short name, and Next and
				// Finish keep whatever state the caller set. On earlier steps the subclass hooks
				// decide both.
				if ( i == ( noSteps - 1 ) )
				{
					jButtonFinish.setText( BundleManager.getInstance().getMessage( Resource.wizards, this.wizardXML.getStepShortName( i ) ) );
				}
				else
				{
					jButtonFinish.setText( Constants.FINISH_BUTTON );
					getJButtonNext().setEnabled( !shouldDisableNext( currentStep ) );
					getJButtonFinish().setEnabled( shouldEnableFinish( currentStep ) );
				}
				this.restoreDefaultButtonSelection( true );
			}
		}
		log.debug( "Repaint wizard content ..." );
		jPanelContent.repaint();
	}

	protected void doCancel()
	{
		log.debug( "Cancel on step " + currentStep + ", step 1 state: " + steps[1].getState() );
		// Closes without asking only on step 0 while steps[1] has state 0; in every other case the
		// user must confirm the exit.
		if ( ( currentStep == 0 ) && ( steps[1].getState() == 0 ) )
		{
			this.doClose();
		}
		else
		{
			if ( MessageDialogs.confirmMessage( XIVProperties.getInstance().getMessageProperty( "WIZARD_EXIT" ), BundleManager.getInstance().getMessage( Resource.wizards, "WIZARD_EXIT_TITLE" ), this, new String[0] ) )
			{
				this.doClose();
			}
		}
	}

	private JPanel getJPanelContent()
	{
		if ( jPanelContent == null )
		{
			jPanelContent = new XIVWizardPathSteps( this );
			jPanelContent.setLayout( new BorderLayout() );
			jPanelContent.setOpaque( false );
			jPanelContent.add( this.getJPanelStep(), BorderLayout.EAST );
			// The path panel is built from the steps array, with the step column placed on its
			// east side.
			jPanelContent.updatePathSteps( steps );
		}
		return jPanelContent;
	}

	/**
	 * The value argument is used only when the pane is first created; later calls return the
	 * existing pane and ignore it. The default style is justified, and the pane is read-only and
	 * cannot take focus.
	 */
	private JTextPane getJPaneStepDescription( String value )
	{
		if ( jPaneStepDescription == null )
		{

			StyleContext context = new StyleContext();
			Style style = context.getStyle( StyleContext.DEFAULT_STYLE );
			StyleConstants.setAlignment( style, StyleConstants.ALIGN_JUSTIFIED );

			StyledDocument document = new DefaultStyledDocument( context );

			jPaneStepDescription = new JTextPane( document )
			{
				private static final long serialVersionUID = 12L;

				public void paintComponent( Graphics g )
				{
					Graphics2D g2d = ( Graphics2D ) g;
					// Sets the XIVPreloadImages.aAliasNT rendering hints on every paint, before
					// the text is drawn.
					g2d.setRenderingHints( XIVPreloadImages.aAliasNT );
					super.paintComponent( g2d );
				}
			};

			jPaneStepDescription.setOpaque( false );
			jPaneStepDescription.setFont( XIVImages.wizardStepDescFont );
			jPaneStepDescription.setText( value );
			jPaneStepDescription.setEditable( false );
			jPaneStepDescription.setFocusable( false );
			jPaneStepDescription.setBorder( BorderFactory.createEmptyBorder( 0, 50, 0, 30 ) );

			XIVLayout.setComponentSize( jPaneStepDescription, new Dimension( 512, 68 ) );

		}
		return jPaneStepDescription;
	}

	/**
	 * Exposed to subclasses; wraps the scrolling summary list filled by
	 * printFinishDataIntoFinishPanel.
	 */
	protected JPanel getJPanelFinish()
	{
		if ( jPanelFinish == null )
		{
			jPanelFinish = new JPanel();
			jPanelFinish.setLayout( new BoxLayout( jPanelFinish, BoxLayout.X_AXIS ) );
			jPanelFinish.setOpaque( false );
			XIVLayout.setComponentSize( jPanelFinish, XIVLayout.wizardEBFinish );
			jPanelFinish.add( getJScrollPaneFinish(), null );
		}
		return jPanelFinish;
	}

	private JScrollPane getJScrollPaneFinish()
	{
		if ( jScrollPaneFinish == null )
		{
			jScrollPaneFinish = new JScrollPane()
			{

				private static final long serialVersionUID = 12L;
				// Draws the pane's edge lines after normal painting and adjusts them for the
				// vertical scroll bar.
				private void fixScrollBorder( Graphics g )
				{
					log.debug( "Is scroll bar visible?" + this.getVerticalScrollBar().isVisible() );

					// The scroll bar's width plus one, or 0 when it is hidden. For a pane 300 px
					// wide with a 16 px bar, the top line runs from x 0 to 282.
					int scrollBarWidth = ( this.getVerticalScrollBar().isVisible() ) ? this.getVerticalScrollBar().getWidth() + 1 : 0;
					g.setColor( XIVImages.wizardFixScrollT );
					g.drawLine( 0, 0, getWidth() - 1 - scrollBarWidth, 0 );

					g.setColor( XIVImages.wizardFixScrollB );
					g.drawLine( 0, getHeight() - 1, getWidth() - 1, getHeight() - 1 );

					if ( this.getVerticalScrollBar().isVisible() )
					{
						g.setColor( XIVImages.wizardFixScrollC );
						g.drawLine( getWidth() - scrollBarWidth, 0, getWidth() - scrollBarWidth, 0 );
					}

					Graphics2D g2d = ( Graphics2D ) g;
					g2d.setPaint( XIVImages.wizardFixScrollL );
					g.drawLine( 0, 0, 0, getHeight() - 1 );

					if ( !this.getVerticalScrollBar().isVisible() )
					{
						// The right edge line is drawn only without a scroll bar, because the bar
						// occupies that edge otherwise.
						g.drawLine( getWidth() - 1, 0, getWidth() - 1, getHeight() - 1 );
					}
					
				}

				public void paint( Graphics g )
				{
					super.paint( g );
					fixScrollBorder( g );
				}
			};
			jScrollPaneFinish.setOpaque( false );
			jScrollPaneFinish.setViewportBorder( BorderFactory.createLoweredBevelBorder() );
			jScrollPaneFinish.getViewport().setOpaque( false );
			jScrollPaneFinish.setViewportView( getJPanelFinishContent() );
			jScrollPaneFinish.setHorizontalScrollBarPolicy( javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
		}
		return jScrollPaneFinish;
	}

	protected JPanel getJPanelFinishContent()
	{
		if ( jPanelFinishContent == null )
		{
			jPanelFinishContent = new JPanel();
			jPanelFinishContent.setOpaque( false );
			jPanelFinishContent.setLayout( new BoxLayout( jPanelFinishContent, BoxLayout.Y_AXIS ) );
		}
		return jPanelFinishContent;
	}

	private void printFinishDataIntoFinishPanel()
	{
		// removeAll keeps entries from doubling when the finish step is entered again. Gaps go
		// before the first entry and after each one: two entries give gap, labels, gap, labels,
		// gap.
		jPanelFinishContent.removeAll();
		jPanelFinishContent.add( Box.createRigidArea( XIVLayout.wizardEBFinishGap ), null );
		for ( int i = 0; i < finishData.size(); i++ )
		{
			Vector<JLabel> oneDataObject = finishData.get( i );
			for ( int j = 0; j < oneDataObject.size(); j++ )
			{
				jPanelFinishContent.add( oneDataObject.get( j ), null );
			}
			jPanelFinishContent.add( Box.createRigidArea( XIVLayout.wizardEBFinishGap ), null );
		}
	}

	/**
	 * The heading is indented 2 spaces and uses the finish title font; values are indented 8
	 * spaces. This overload always adds an entry, even for an empty value.
	 */
	protected void addDataToFinish( String name, String value )
	{
		Vector<JLabel> oneData = new Vector<JLabel>();
		oneData.add( StorageUtil.getLabel( addLeftShiftS( name ), XIVImages.wizardFinishStepTitle ) );
		oneData.add( new JLabel( addLeftShiftL( value ) ) );
		finishData.add( oneData );
	}

	protected void addDataToFinish( String name, String[] values )
	{
		// An empty array adds nothing, not even the heading.
		if ( values.length == 0 )
		{
			return;
		}
		Vector<JLabel> oneData = new Vector<JLabel>();
		oneData.add( StorageUtil.getLabel( addLeftShiftS( name ), XIVImages.wizardFinishStepTitle ) );
		for ( int i = 0; i < values.length; i++ )
		{
			oneData.add( new JLabel( addLeftShiftL( values[i] ) ) );
		}
		finishData.add( oneData );
	}

	protected void addDataToFinish( String name, DefaultListModel valuesModel )
	{
		if ( valuesModel.size() == 0 )
		{
			return;
		}
		Vector<JLabel> oneData = new Vector<JLabel>();
		oneData.add( StorageUtil.getLabel( addLeftShiftS( name ), XIVImages.wizardFinishStepTitle ) );
		for ( int i = 0; i < valuesModel.size(); i++ )
		{
			// Each element is shown through its toString; an empty model adds nothing.
			oneData.add( new JLabel( addLeftShiftL( valuesModel.getElementAt( i ).toString() ) ) );
		}
		finishData.add( oneData );
	}

	private String addLeftShiftS( String value )
	{
		return "  " + value;
	}

	private String addLeftShiftL( String value )
	{
		return "        " + value;
	}

	public Object getReturnObject()
	{
		return returnObject;
	}

	public void restoreDefaultButtonSelection()
	{
		// Marks the default button as selected without moving focus.
		restoreDefaultButtonSelection( false );
	}

	@Override
	protected javax.swing.JComponent getFirstFocusedComponent()
	{
		return null;
	}

	/**
	 * Prefers Finish when it is enabled and falls back to Next; if neither is enabled, nothing is
	 * selected. With focusToo set, the chosen button also receives focus.
	 */
	private void restoreDefaultButtonSelection( boolean focusToo )
	{
		if ( jButtonPrimaryDefault.isEnabled() )
		{
			jButtonPrimaryDefault.setSelected( true );
			if ( focusToo )
			{
				jButtonPrimaryDefault.requestFocus();
			}
		}
		else if ( jButtonSecondaryDefault.isEnabled() )
		{
			jButtonSecondaryDefault.setSelected( true );
			if ( focusToo )
			{
				jButtonSecondaryDefault.requestFocus();
			}
		}
	}

	abstract protected String getWizardTitle();

	abstract protected String getStepTitle( int stepIndex );

	abstract protected String getStepDescription( int stepIndex );

	/**
	 * Called on every step refresh; it must return the same panel instance for a given index.
	 */
	abstract protected JPanel getStepContent( int stepIndex );

	abstract protected JComponent getFocusElement( int stepIndex );

	/**
	 * Both this hook and shouldEnableFinish are consulted only for steps before the last one.
	 */
	abstract protected boolean shouldDisableNext( int stepIndex );

	abstract protected boolean shouldEnableFinish( int stepIndex );

	/**
	 * Returns null when the step is valid, or a message that is shown to the user while navigation
	 * stops.
	 */
	abstract protected String checkStepValidity( int stepIndex );

	abstract protected void updateFinishStepContent();

	/**
	 * Returning true closes the wizard; returning false keeps it open on the summary.
	 */
	abstract protected boolean applyChanges();
}
