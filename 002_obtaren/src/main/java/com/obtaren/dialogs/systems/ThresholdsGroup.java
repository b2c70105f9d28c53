/*
 * Keeps a row of threshold sliders in step with their numeric text fields and enable checkboxes,
 * and keeps the slider values non-decreasing by index. A caller constructs the group, calls init
 * with parallel widget lists, then loads values with refresh. Until init runs, every list is null.
 * Moving a slider rewrites its text field and drags its neighbours. Typing in a field is debounced
 * by a one-shot 450 ms timer and then applied to the slider, and leaving the field applies it at
 * once. The reset button is enabled only while the values differ from FACTORY_DEFAULTS, with any
 * disabled slider counting as 0.
 */
package com.obtaren.dialogs.systems;

import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Class defining a set of threshold sliders that will represent the thresholds of a particular event
 * 
 */
public class ThresholdsGroup implements ChangeListener {
  public static enum ThresholdType {
    Volume, Snapshot
  };

  // this array defines the "default" pre-defined threshold values, once user presses the Reset button
  private static final int[] FACTORY_DEFAULTS = {0, 80, 90, 95, 0};

  public static final String ID_SYSTEM_THRESHOLDS = "MENU_TOOLS_MENU_SETTINGS_SYSTEM_THRESHOLDS";
  public static final String ID_THRESHOLDS = "MENU_TOOLS_MENU_SETTINGS_THRESHOLDS";

  private List<?> severities = null;
  private List<JSlider> sliders = null;
  private List<JTextField> valTextFields = null;
  private List<JCheckBox> checkBoxes = null;
  private JButton resetButton = null;
  private FocusListener defaultButtonSelectionKeeper;
  private KeyListener keyAdapter;

  /**
   * Holds the last value set directly for each slider, by refresh or by the user moving that
   * slider; -1 means none yet, and changeOtherSlidersValuesIfNeeded uses these so pushed
   * neighbours can spring back.
   */
  private final int[] userGivenValues = {-1, -1, -1, -1, -1};

  private String eventCode;
  /**
   * Set while sliders are moved by code, so stateChanged does not start another cascade from those
   * programmatic changes.
   */
  private boolean ignoreSliderChangeEvents = false;
  /**
   * The text field whose typed value is currently being pushed into its slider; stateChanged
   * leaves it alone and updateSlider returns early if re-entered for it.
   */
  private JTextField userUpdatedTextField = null;
  private String thresholdSource;
  private ThresholdType thresholdType;
  private boolean enabled = false; // enables/disables the values in this group

  /**
   * A single shared one-shot timer whose action command carries the slider index as a string, so
   * only the most recently edited field is applied after the pause.
   */
  private Timer timer = new Timer(450, new ActionListener() {

    @Override
    public void actionPerformed(ActionEvent e) {
      updateSlider(e.getActionCommand());
    }
  });

  public ThresholdsGroup(ThresholdType thresholdType, String eventCode, String thresholdSource, 
      boolean enabled) {
    this.eventCode = eventCode;
    this.thresholdSource = thresholdSource;
    this.thresholdType = thresholdType;
    this.enabled = enabled;
    timer.setRepeats(false);
  }

  /**
   * Uses ID_SYSTEM_THRESHOLDS as the threshold source.
   */
  public ThresholdsGroup(ThresholdType thresholdType, String eventCode, boolean enabled) {
    this(thresholdType, eventCode, ID_SYSTEM_THRESHOLDS, enabled);
  }

  public List<?> getSeverities() {
    return severities;
  }

  public List<JSlider> getSliders() {
    return sliders;
  }

  public List<JTextField> getValTextFields() {
    return valTextFields;
  }

  public List<JCheckBox> getCheckBoxes() {
    return checkBoxes;
  }

  public JButton getResetButton() {
    return resetButton;
  }

  public String getEventCode() {
    return eventCode;
  }

  public String getThresholdSource() {
    return thresholdSource;
  }

  public ThresholdType getThresholdType() {
    return thresholdType;
  }

  /**
   * A 0 value marks a threshold as off, and an off slider copies its predecessor's value to keep
   * the order: for {0, 80, 90, 0, 0}, slider 0 sits at 0 unchecked, and sliders 3 and 4 sit at 90
   * unchecked. The flag stops each setValue from dragging neighbours, and refreshLabels then
   * writes the texts and the reset button state.
   */
  public void refresh(int[] values) {
    this.ignoreSliderChangeEvents = true;
    for (int i = 0; i < values.length; i++) {
      int val = values[i];
      userGivenValues[i] = val;
      sliders.get(i).setValue(val);
      boolean enabled = (val != 0);
      if (!enabled && i > 0) {
        userGivenValues[i] = userGivenValues[i - 1];
        sliders.get(i).setValue(userGivenValues[i]);
      }
      sliders.get(i).setEnabled(enabled && this.enabled);
      valTextFields.get(i).setEnabled(enabled && this.enabled);
      checkBoxes.get(i).setSelected(enabled);
      checkBoxes.get(i).setEnabled(this.enabled);
    }
    this.ignoreSliderChangeEvents = false;
    refreshLabels();
  }

  /**
   * The four lists must be parallel, because index i of each belongs to the same threshold; this
   * must run before refresh, enable or any listener fires.
   */
  public void init(List<JSlider> sliders, List<JTextField> textFields, List<JCheckBox> checkBoxes,
      List<?> severities, JButton resetButton, FocusListener defaultButtonSelectionKeeper, KeyListener keyAdapter) {
    this.sliders = sliders;
    this.valTextFields = textFields;
    this.checkBoxes = checkBoxes;
    this.severities = severities;
    this.resetButton = resetButton;
    this.defaultButtonSelectionKeeper = defaultButtonSelectionKeeper;
    this.keyAdapter = keyAdapter;

    this.resetButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // copyOf truncates the defaults, or pads them with zeros, to the slider count, and refresh
        // turns each zero into an unchecked, disabled slider.
        refresh(Arrays.copyOf(FACTORY_DEFAULTS, ThresholdsGroup.this.sliders.size()));
      }
    });

    for (int i = 0; i < sliders.size(); i++) {
      initSlider(sliders.get(i), checkBoxes.get(i), valTextFields.get(i));
    }
  }

  private void initSlider(final JSlider slider, final JCheckBox checkBox, final JTextField textField) {
    // The colour index is the position counted from the end: with five sliders, slider 0 gets
    // index 4 and slider 4 gets index 0.
    slider.putClientProperty("color", new Integer(SystemState.getColorByThresholdIndex(sliders.size()
        - sliders.indexOf(slider) - 1)));
    slider.addChangeListener(this);

    checkBox.addChangeListener(new ChangeListener() {

      @Override
      public void stateChanged(ChangeEvent e) {
        // A slider and its field are usable only when both the checkbox and the whole group are
        // enabled, and refreshButton runs because a disabled slider counts as 0 against the
        // defaults.
        int index = checkBoxes.indexOf(e.getSource());
        boolean checkBoxSelected = checkBoxes.get(index).isSelected();
        sliders.get(index).setEnabled(checkBoxSelected && enabled);
        valTextFields.get(index).setEnabled(checkBoxSelected && enabled);
        refreshButton();
      }
    });
    checkBox.addKeyListener(keyAdapter);

    // accept digits only and synchronize the slider with the textField
    ((AbstractDocument) textField.getDocument()).setDocumentFilter(new DocumentFilter() {
      @Override
      public void insertString(DocumentFilter.FilterBypass fb, int offset, String string, AttributeSet attr)
          throws BadLocationException {

        // The pattern also accepts the empty string, and any other input, such as a minus sign or
        // pasted letters, is dropped without changing the text.
        if (string.matches("[0-9]*")) {
          super.insertString(fb, offset, string, attr);
        }
      }

      @Override
      public void replace(DocumentFilter.FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
          throws BadLocationException {

        if (text.matches("[0-9]*")) {
          super.replace(fb, offset, length, text, attrs);
        }
      }

    });
    // Insertions and attribute changes restart the debounce timer, but removals do not, so
    // deleting digits alone takes effect only on focus loss or a later insert; setText calls from
    // this class also insert text and so restart the timer.
    textField.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void changedUpdate(DocumentEvent e) { 
        timer.setActionCommand(Integer.toString(sliders.indexOf(slider)));
        timer.restart();
      }

      @Override
      public void insertUpdate(DocumentEvent e) { 
        timer.setActionCommand(Integer.toString(sliders.indexOf(slider)));
        timer.restart();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {}

    });
    // Losing focus applies the typed value at once instead of waiting for the timer, and gaining
    // focus selects the whole text before forwarding to the shared listener.
    textField.addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        updateSlider(sliders.indexOf(slider));
      }
      
      @Override 
      public void focusGained(FocusEvent e) {
        textField.selectAll();
        defaultButtonSelectionKeeper.focusGained(e);
      }
    });
    textField.addKeyListener(new KeyAdapter() {

      @Override
      public void keyPressed(KeyEvent e) {
        // Steps are only taken when the result stays in range, never clamped: if the maximum were
        // 100, Page Up at 95 would do nothing.
        if (e.getKeyCode() == KeyEvent.VK_UP) {
          int newVal = slider.getValue() + 1;
          if (newVal >= slider.getMinimum() && newVal <= slider.getMaximum()) {
            slider.setValue(newVal);
          }
        }
        // down arrow key must decrease slider value by 1
        else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
          int newVal = slider.getValue() - 1;
          if (newVal >= slider.getMinimum() && newVal <= slider.getMaximum()) {
            slider.setValue(newVal);
          }
        }
        // page up key must increase slider value by 10
        if (e.getKeyCode() == KeyEvent.VK_PAGE_UP) {
          int newVal = slider.getValue() + 10;
          if (newVal >= slider.getMinimum() && newVal <= slider.getMaximum()) {
            slider.setValue(newVal);
          }
        }
        // page down key must decrease slider value by 10
        else if (e.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
          int newVal = slider.getValue() - 10;
          if (newVal >= slider.getMinimum() && newVal <= slider.getMaximum()) {
            slider.setValue(newVal);
          }
        }
      }
    });
  }

  /**
   * Parses the index string that was stored as the timer's action command.
   */
  private void updateSlider(String index) { 
    updateSlider(Integer.parseInt(index));
  }

  private void updateSlider(int intIndex) {
    updateSlider(sliders.get(intIndex), valTextFields.get(intIndex));
  }

  /**
   * Flushes a pending debounced edit into its slider so callers can read current values; it
   * returns early when nothing is pending.
   */
  public void updateSliderImmediately() {
    if (!timer.isRunning()) {
      return;
    }
    timer.stop();
    updateSlider(timer.getActionCommand());
  }

  /**
   * Text above the maximum is reverted to the slider's current value, and non-numeric text,
   * including an empty field, is reverted by the catch; the finally block always clears the
   * re-entry guard.
   */
  private void updateSlider(JSlider slider, JTextField textField) {
    if (this.userUpdatedTextField == textField) {
      return;
    }
    userUpdatedTextField = textField;
    try {
      int userVal = Integer.parseInt(textField.getText());
      if (userVal > slider.getMaximum()) {
        textField.setText(Integer.toString(slider.getValue()));
      } else {
        slider.setValue(userVal);
      }
    } catch (NumberFormatException ex) {
      textField.setText(Integer.toString(slider.getValue()));
    } finally {
      userUpdatedTextField = null;
    }
  }

  /**
   * Returns early before init, or when the field list does not match the sliders. With the
   * defaults loaded, slider 0 is off, sliders 1 to 3 are at 80, 90 and 95, and slider 4 is off, so
   * the reset button ends up disabled.
   */
  public void refreshLabels() {
    if (valTextFields == null || valTextFields.size() != sliders.size()) {
      return;
    }
    boolean sameAsFactoryDefaults = true;
    for (int i = 0; i < sliders.size(); i++) {
      JTextField textField = valTextFields.get(i);
      textField.setText(formatSliderValue(sliders.get(i)));

      int value = (!sliders.get(i).isEnabled()) ? 0 : sliders.get(i).getValue();
      if (value != FACTORY_DEFAULTS[i]) {
        sameAsFactoryDefaults = false;
      }
    }
    resetButton.setEnabled(!sameAsFactoryDefaults);
  }

  /**
   * The text is rewritten even during programmatic moves so fields follow the sliders, and the
   * cascade runs under the flag so the neighbours' setValue calls do not cascade again.
   */
  @Override
  public void stateChanged(ChangeEvent e) {
    JSlider slider = (JSlider) e.getSource();
    int index = sliders.indexOf(slider);
    if (valTextFields != null && valTextFields.size() > index
        && valTextFields.get(index) != userUpdatedTextField) {
      valTextFields.get(index).setText(formatSliderValue(slider));
    }
    if (this.ignoreSliderChangeEvents) {
      return;
    }
    int newValue = slider.getValue();
    this.ignoreSliderChangeEvents = true;
    changeOtherSlidersValuesIfNeeded(index, newValue);
    this.ignoreSliderChangeEvents = false;
    refreshButton();
  }

  private void refreshButton() {
    boolean sameAsFactoryDefaults = true;
    for (int i = 0; i < sliders.size(); i++) {
      int value = (!sliders.get(i).isEnabled()) ? 0 : sliders.get(i).getValue();
      if (value != FACTORY_DEFAULTS[i]) {
        sameAsFactoryDefaults = false;
      }
    }
    resetButton.setEnabled(!sameAsFactoryDefaults);
  }

  private String formatSliderValue(JSlider slider) {
    return Integer.toString(slider.getValue());
  }

  /**
   * Only the moved slider's remembered value is updated. From {10, 80, 90, 95, 100}, moving slider
   * 2 to 70 pushes slider 1 to 70 and leaves the others alone. Moving slider 2 back to 85 then
   * gives slider 1 min(85, 80) = 80, its remembered value.
   */
  private void changeOtherSlidersValuesIfNeeded(int indexOfChangedSlider, int newValueOfChangedSlider) {
    userGivenValues[indexOfChangedSlider] = newValueOfChangedSlider;

    // change lower sliders, if needed
    for (int i = indexOfChangedSlider - 1; i >= 0; i--) {
      int currentSliderValue = sliders.get(i).getValue();
      if (currentSliderValue >= newValueOfChangedSlider) {
        sliders.get(i).setValue(newValueOfChangedSlider);
      } else {
        int nextSliderValue = sliders.get(i + 1).getValue();
        sliders.get(i).setValue(Math.min(nextSliderValue, userGivenValues[i]));
      }
    }
    // change higher sliders, if needed
    for (int i = indexOfChangedSlider + 1; i < sliders.size(); i++) {
      int currentSliderValue = sliders.get(i).getValue();
      if (currentSliderValue <= newValueOfChangedSlider) {
        sliders.get(i).setValue(newValueOfChangedSlider);
      } else {
        int prevSliderValue = sliders.get(i - 1).getValue();
        sliders.get(i).setValue(Math.max(prevSliderValue, userGivenValues[i]));
      }
    }
  }

  /**
   * Sets every slider and field to the flag regardless of checkbox state; the checkbox-and-group
   * rule is reapplied only by a later refresh or checkbox change.
   */
  public void enable(boolean enabled) {
    this.enabled = enabled;
    for (int i = 0; i < sliders.size(); i++) {
      sliders.get(i).setEnabled(enabled);
      valTextFields.get(i).setEnabled(enabled);
      checkBoxes.get(i).setEnabled(enabled);
    }
  }
}
