package com.obtaren.dialogs.customize;

import com.ibm.icu.util.ULocale;
import com.obtaren.XIVDesktop;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.combo.XIVComboListRenderer;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.dialogs.server.TabPanel;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.DateHandler;
import com.obtaren.globalization.TimeUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Tab used for setting the locale, time zone and time format
 * properties.
 *
 */
public class RegionalSettingsTab extends TabPanel
{

	private static final long serialVersionUID = 12L;
	private Dimension labelDimension = null;
   private JLabel jLabelIfcLanguage = null;
   private JComboBox jComboIfcLanguage = null;
   private JLabel jLabelTimezone = null;
   private JComboBox jComboTimezone = null;
   private JLabel jLabelTimeFormat = null;
   private JComboBox jComboTimeFormat = null;
   private JPanel content = null;
   private HashMap<Object,Object> initialStates = new HashMap<Object,Object>();

   public RegionalSettingsTab(  )
   {
	  super( StorageUtil.getFlowLayoutWithoutNorthSpace( FlowLayout.LEFT, 8 ) );
      initialize();
   }

   /**
    *  initiate components
    */
   private void initialize(  )
   {
      // label properties
      jLabelIfcLanguage = StorageUtil.getLabel(Constants.C_IFC_LANGUAGE, getNameLabelDimension() );
      jLabelTimezone = StorageUtil.getLabel(Constants.C_TIMEZONE, getNameLabelDimension() );
      jLabelTimeFormat = StorageUtil.getLabel(Constants.C_TIME_FORMAT, getNameLabelDimension());

      // add components to the content panel
      content = new JPanel( getLayout() );
      content.setOpaque(false);
	  XIVLayout.setComponentSize(content, new Dimension(500,300));
      content.add( jLabelIfcLanguage, null );
      content.add( getJComboIfcLanguage() );
      content.add( jLabelTimezone, null );
      content.add( getJComboTimeZone() );
      content.add( jLabelTimeFormat, null);
      content.add(getJComboTimeFormat());
      
      add(content);

      // save initial UI elements states
      initialStates.clear();
      // Indices are recorded only after the combos have been built and their selection has been
      // set from the properties. The repeated getter calls return the same combo instances.
      initialStates.put( getJComboIfcLanguage(), getJComboIfcLanguage().getSelectedIndex() );
      initialStates.put( getJComboTimeZone(), getJComboTimeZone().getSelectedIndex() );
      initialStates.put( getJComboTimeFormat(), getJComboTimeFormat().getSelectedIndex() );
   }

   /**
    * @see com.obtaren.dialogs.server.TabPanel#isDataChanged()
    */
   public boolean isDataChanged(  )
   {
      boolean dataChanged = false;

      // Only the combos stored in initialStates are compared (language, time zone and time format).
      for( Object o:initialStates.keySet() )
      {
         if( o instanceof JComboBox )
         {
        	 // The boxed index is compared with equals, so an index that is unchanged but stored
        	 // as a separate Integer object still counts as unchanged.
        	 Integer idx = ((JComboBox) o).getSelectedIndex();
            if( !idx.equals(initialStates.get(o)) )
            {
               dataChanged = true;
               break;
            }
         }
      }

      return dataChanged;
   }

   /**
    * @see com.obtaren.dialogs.server.TabPanel#initState()
    */
   public void initState(  )
   {
      super.initState();

      // remove all components and initialize again
      content.removeAll();
      // initialize() adds content again, so it must first be removed here to avoid adding it
      // twice.
      this.removeAll();
      // The fields must be nulled so the lazy getters rebuild the combos from the stored
      // properties. Otherwise initialize() would reuse the old combos and keep their unsaved
      // selections as the new initial state.
      jComboIfcLanguage = null;
      jComboTimezone = null;
      jComboTimeFormat = null;
      initialize();
   }

   /**
    * @see com.obtaren.dialogs.server.TabPanel#doUpdate()
    */
   public boolean doUpdate(  )
   {
      // xiv.locale is already set here, because building the language combo in the constructor
      // writes it.
      String previousLanguage = XIVProperties.getInstance().getProperty("xiv.locale");
      String currentLanguage = ((LocaleComboBoxItem)getJComboIfcLanguage().getSelectedItem()).getBaseName();
      // set language for application
      XIVProperties.getInstance().setProperty("xiv.locale", currentLanguage);
      String previousTime = XIVProperties.getInstance().getProperty(TimeUtils.GENERAL_TIME_ZONE);
      String currentTime = jComboTimezone.getSelectedItem().toString();
      XIVProperties.getInstance().setProperty(TimeUtils.GENERAL_TIME_ZONE,
              jComboTimezone.getSelectedItem().toString());
      // Date field hints are refreshed only when the stored value differs. If both the time zone
      // and the time format changed, the refresh runs twice.
      if(!currentTime.equals(previousTime)){
    	  doAdditionalActionsAfterTimezoneChanged();
      }
      
      String previousTimeFormat = XIVProperties.getInstance().getProperty(TimeUtils.GENERAL_TIME_FORMAT);
      String currentTimeFormat = jComboTimeFormat.getSelectedItem().toString();
      XIVProperties.getInstance().setProperty(TimeUtils.GENERAL_TIME_FORMAT,
              jComboTimeFormat.getSelectedItem().toString());
      if(!currentTimeFormat.equals(previousTimeFormat)){
    	  doAdditionalActionsAfterTimezoneChanged();
      }
      
      // The result is true only for a language or time format change; a time zone change alone
      // returns false.
      return !previousLanguage.equals(currentLanguage) || !previousTimeFormat.equals(currentTimeFormat);
   }
   
   /**
    * A few additional actions required if the time zone or time format changed.
    */
   private void doAdditionalActionsAfterTimezoneChanged() {
	   XIVDesktop.getInstance().getEventsXFrame().getJPanelFilter().setDateFieldsHint();
	   XIVDesktop.getInstance().getAllEventsXFrame().getJPanelFilter().setDateFieldsHint();
	   
   }

   protected Dimension getNameLabelDimension()
   {
      // The size is computed once and shared by all three labels, with a fixed height of 21.
      if (labelDimension == null)
         labelDimension = new Dimension(getMaxNameWidth(), 21);
      return labelDimension;
   }

   protected int getMaxNameWidth()
   {
      // Each label text is measured with " *" appended, and the result is never below
      // getMinNameWidth(). For example, if the widest text measures 180, the width is 230.
      return Math.max(getMinNameWidth(), StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle,
            Constants.C_DOCK + " *",
            Constants.C_UTILIZATION + " *",
            Constants.C_TOOLBAR + " *",
            Constants.C_SHOW_TIPS + " *",
            Constants.C_LOG_FOLDER_SIZE + " *",
            Constants.SESSION_TIMEOUT_LABEL + " *",
            Constants.C_GUI_MODE + " *",
            Constants.C_DYNAMIC_POPUPS + " *",
            Constants.C_PINNED_ITEMS + " *",
            Constants.C_VOL_SERIAL_BASE + " *",
            Constants.C_IFC_LANGUAGE + " *",
            Constants.C_TIMEZONE + " *"
      ));
   }

   protected int getMinNameWidth()
   {
      return 230;
   }
   
   private JComboBox getJComboTimeZone()
   {
      if (jComboTimezone == null)
      {
         // The initial selection comes from the stored time zone property, mapped back to its
         // option.
         jComboTimezone = new XIVComboBox(Constants.timezoneOptions.values(), "TIMEZONE_COMBO");

         jComboTimezone.setSelectedItem(Constants.timezoneOptions.getTimezoneOption(
                 XIVProperties.getInstance().getProperty(TimeUtils.GENERAL_TIME_ZONE)));

         XIVLayout.setComponentSize(jComboTimezone, XIVLayout.dialogField);

         jComboTimezone.addKeyListener(new KeyAdapter()
         {
            public void keyPressed( KeyEvent e)
            {
               // While the popup is open, the combo handles keys itself. Otherwise the key is
               // passed to the tab's hot-key handling.
               if(jComboTimezone.isPopupVisible()){
                   // for combo box - it's no need to fire here, combo box is managing by itself    
                  return;
               }

               // manage the key events for the component 
               handleHotKeys( e );
            }
         });
      }   
      return jComboTimezone;
   }
   
   private JComboBox getJComboTimeFormat()
   {
      if (jComboTimeFormat == null)
      {
         jComboTimeFormat = new XIVComboBox(Constants.timeFormatOptions.values(DateHandler.is24HoursByDefault()), "TIMEFORMAT_COMBO");

         jComboTimeFormat.setSelectedItem(Constants.timeFormatOptions.getTimeFormatOption(
                 XIVProperties.getInstance().getProperty(TimeUtils.GENERAL_TIME_FORMAT)));

         XIVLayout.setComponentSize(jComboTimeFormat, XIVLayout.dialogField);

         jComboTimeFormat.addKeyListener(new KeyAdapter()
         {
            public void keyPressed( KeyEvent e)
            {
               if(jComboTimeFormat.isPopupVisible()){
                   // for combo box - it's no need to fire here, combo box is managing by itself    
                  return;
               }

               // manage the key events for the component 
               handleHotKeys( e );
            }
         });
      }   
      return jComboTimeFormat;
   }

   private JComboBox getJComboIfcLanguage()
   {
      if (jComboIfcLanguage == null)
      {
         // Defines the IFC language combobox
         List<ULocale> supportedLocales = BundleManager.getInstance().getSupportedLocales();
         // the combobox items - one per supported locale, showing the locale name in its own language
         // (with the "default" suffix for the default locale)
         List<LocaleComboBoxItem> items = new ArrayList<LocaleComboBoxItem>(supportedLocales.size() + 1);

         // the index of the locale from the property file
         int selectedIndex = -1;
         // the index of default viewer language 
         int defaultLocaleIndex = 0;
         // get current language from property file
         String currentLanguage = XIVProperties.getInstance().getProperty("xiv.locale");

         // go over supported locales and add all
         for (ULocale locale : supportedLocales)
         {
            // Each locale's name is shown in its own language, for example "Deutsch" for German.
            // The default locale also gets a comma and the DEFAULT_STRING text.
            if (BundleManager.getInstance().isDefaultLocale(locale))
            {
               // The default viewer language gets a "default" display suffix
               String displayName = locale.getDisplayName(locale) + ","
                     + BundleManager.getInstance().getGlobalEnumValue("DEFAULT_STRING", locale);
               items.add(new LocaleComboBoxItem(displayName, locale.getBaseName(), locale));
               defaultLocaleIndex = items.size() - 1;
            }
            else
            {
               items.add(new LocaleComboBoxItem(locale));
            }
            // If the base names are duplicated, the last matching item wins.
            if (locale.getBaseName().equals(currentLanguage))
               selectedIndex = items.size() - 1;
         }

         // create language list
         jComboIfcLanguage = new XIVComboBox(items.toArray(), null);
         // With no match, the default locale is selected, or index 0 if no locale was marked as
         // default.
         if (selectedIndex == -1)
            selectedIndex = defaultLocaleIndex; // fall back to default language if the current one is not supported
         jComboIfcLanguage.setSelectedIndex(selectedIndex);

         LocaleComboBoxItem item = (LocaleComboBoxItem) jComboIfcLanguage.getSelectedItem();
         // The property is rewritten to the shown selection, so an unsupported stored locale is
         // replaced by the default locale. This keeps doUpdate comparing against what the combo
         // actually shows.
         XIVProperties.getInstance().setProperty("xiv.locale", item.getBaseName());
         // set a matching local font
         jComboIfcLanguage.setFont(BundleManager.getInstance().getFont(item.getLocale(),"FONT1_PLAIN_4"));
         // Each row uses the font of its own locale, so every name renders in its own script.
         jComboIfcLanguage.setRenderer(new XIVComboListRenderer(XIVComboBox.isSmallComponent(this)){
        	 @Override
        	protected String setComponentFont(JList list, Object value, int index, boolean isSelected,
        			boolean cellHasFocus, Component cellComponent) {
        		 LocaleComboBoxItem item = (LocaleComboBoxItem) value;
        		 cellComponent.setFont(
        				 BundleManager.getInstance().getFont(item.getLocale(),"FONT1_PLAIN_4"));
        		 return null;
        	}
         });

         XIVLayout.setComponentSize(jComboIfcLanguage, XIVLayout.dialogField);

         jComboIfcLanguage.addKeyListener( new KeyAdapter()
               {
                  public void keyPressed( KeyEvent e)
                  {
                     if(jComboIfcLanguage.isPopupVisible()){
                         // for combo box - it's no need to fire here, combo box is managing by itself    
                        return;
                     }

                     // manage the key events for the component 
                     handleHotKeys( e );
                  }
               });

         jComboIfcLanguage.addItemListener( new ItemListener()
         {
            public void itemStateChanged( ItemEvent e )
            {
               // adjust combobox font, according to the selected item's own locale
               LocaleComboBoxItem item = (LocaleComboBoxItem) e.getItem();
               // The listener fires for both the deselected and the selected item; only the newly
               // selected one sets the font.
               if (e.getStateChange() == ItemEvent.SELECTED)
               {
                  jComboIfcLanguage.setFont(BundleManager.getInstance().getFont(item.getLocale(),"FONT1_PLAIN_4"));
               }
            }
         });
      }
      return jComboIfcLanguage;
   }

   /**
    * Representation of a Viewer supported locale for the combobox list item
    * holding name in this language, locale and base name, and overriding the toString method
    * to show only descriptive name
    * 
    *
    */
   public class LocaleComboBoxItem
   {
      private String displayName;
      private String baseName;
      private ULocale locale;

      public LocaleComboBoxItem( ULocale locale )
      {
         this.locale = locale;
         this.displayName = locale.getDisplayName(locale);
         this.baseName = locale.getBaseName(); 
      }

      /**
       * This is used for the default locale, whose displayed name carries the extra suffix;
       * getBaseName() still returns the plain locale base name.
       */
      public LocaleComboBoxItem( String displayName, String baseName, ULocale locale )
      {
         this.displayName  = displayName;
         this.baseName  = baseName;
         this.locale = locale;
      }

      public String getBaseName(  )
      {
         return baseName;
      }

      /**
       * The combo displays this text, while doUpdate stores getBaseName() rather than the
       * displayed name.
       */
      public String toString(  )
      {
         return displayName;
      }

      public ULocale getLocale(  )
      {
         return locale;
      }
   }

   /**
    * Manage the hot-keys movements.
    */
   private void handleHotKeys( KeyEvent e)
   {
      // keyListener is inherited from TabPanel.
      keyListener.keyPressed(e);
   }
   
   protected String getTabGlobalizedTitle() {
		return "REGIONAL_SETTINGS";
   }
   
}
