/*
 * Swing panel whose controls edit the marquee fields of one HeadLineContainer shared with the
 * owning HeadLineDialog. The constructor lays out two titled sub-panels, binds listeners, then
 * calls setSettings, which stores the container and copies its values into the controls. Each
 * listener writes its control's value straight into the shared container and asks the dialog to
 * refresh its preview. The target combo has no listener and reaches the container only through
 * updateSettings, which HeadLineDialog.validateSettings calls. Control names differ from the
 * fields they edit.
 */
package com.almenix.nfxcomp.headline.view;

import headline.AppHolder;
import headline.ColorButton;
import headline.HeadLineContainer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class HeadLineMarqueePanel extends JPanel {

	// for serialization
	public static final long serialVersionUID = 254018638116182133L;
	
	/**
	 * Starts white; populate replaces it with borderColor, and its listener copies the chosen
	 * colour back.
	 */
	ColorButton colorButton;
	JComboBox directionCombo;
	/**
	 * Edits settings.spacing, from 1 up to HeadLineContainer.maxSpeed.
	 */
	JSpinner speedSpinner;
	/**
	 * Edits settings.leftMargin, 0 to 10 seconds.
	 */
	JSpinner waitSpinner;
	/**
	 * Edits settings.topMargin in pixels, 0 to 100.
	 */
	private JSpinner spacingSpinner;
	/**
	 * Edits settings.gap in pixels, 0 to 100.
	 */
	JSpinner endSpaceSpinner;
	/**
	 * Its selected index is stored as settings.orientation; no listener is bound, so a change here
	 * reaches the container only when updateSettings runs.
	 */
	private JComboBox targetCombo;
	private HeadLineDialog dialog;
	/**
	 * The container the listeners write into; it stays null until setSettings runs at the end of
	 * the constructor, and then it is the caller's object itself, not a copy.
	 */
	private HeadLineContainer settings;
	
	/**
	 * Create the marquee panel for the given dialog and settings
	 *
	 */
	public HeadLineMarqueePanel(HeadLineDialog dialog, HeadLineContainer settings) {
		super();
		// With a null settings, setSettings would return early and leave the listeners without a
		// container; a null dialog would fail on the first preview refresh.
		if (dialog == null || settings == null)
			throw new NullPointerException();
				
		// Kept for the listeners, which call dialog.updatePreview after each change.
		this.dialog = dialog;
		
		// Initiate the different layouts and subpanels
		JPanel marqueeMainPanel = new JPanel(new GridLayout(1,2));		
		JPanel marqueeGeneralPanel = new JPanel(new GridBagLayout());
		marqueeGeneralPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(AppHolder.resources.getString("label.marquee.general.title")),BorderFactory.createEmptyBorder(5, 15, 5, 20)));
		JPanel marqueeDividersPanel = new JPanel(new GridBagLayout());
		marqueeDividersPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(AppHolder.resources.getString("label.marquee.dividers.title")),BorderFactory.createEmptyBorder(5, 20, 5, 15)));
		// One constraints object is reused for every cell; GridBagLayout copies it on each add, so
		// changing it afterwards does not move earlier components.
		GridBagConstraints constraints = new GridBagConstraints();

		// Define the standard combobox values
		String[] directions = { AppHolder.resources.getString("hl.marquee.up"),
                AppHolder.resources.getString("hl.marquee.left") };
		// The selected index becomes the orientation value itself (0 or 1), which
		// HeadLineModule.onPublish passes to HeadlineOutput.create.
		String[] targets = { AppHolder.resources.getString("hl.marquee.applet"),
                AppHolder.resources.getString("hl.marquee.dhtml") };

		// Initialize all the objects used to enter user settings
		colorButton = new ColorButton(dialog, new Color (255,255,255), 1, AppHolder.resources.getString("colorchooser.title"));
		directionCombo = new JComboBox(directions);
		waitSpinner = new JSpinner();
		speedSpinner = new JSpinner();
		spacingSpinner	= new JSpinner();
		endSpaceSpinner = new JSpinner();
		targetCombo = new JComboBox(targets);
		
		// Define minimum, maximum and step increase/decrease for the spinners
		waitSpinner.setModel(new SpinnerNumberModel(0, 0, 10, 1));
		waitSpinner.getEditor().setEnabled(false);
		// Speed cannot go below 1, unlike the other spinners, which start at 0.
		speedSpinner.setModel(new SpinnerNumberModel(1, 1, HeadLineContainer.maxSpeed, 1));
		spacingSpinner.setModel(new SpinnerNumberModel(0, 0, 100, 1));
		endSpaceSpinner.setModel(new SpinnerNumberModel(0, 0, 100, 1));

		// Initialize the user input elements
		JLabel directionLabel = new JLabel(AppHolder.resources.getString("hl.marquee.direction"));
		directionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		// Fill and anchor are set once and kept for every cell: column 0 holds right-aligned
		// labels, column 1 the controls and column 2 unit labels; weights stay 0 until the spacer
		// row.
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.LINE_END;
		constraints.gridx = 0; constraints.gridy = 0;
		constraints.weightx = 0.0; constraints.weighty = 0.0;
		constraints.insets = new Insets(5,5,5,5);
		marqueeGeneralPanel.add(directionLabel,constraints);
		constraints.gridx = 1; constraints.gridy = 0;
		constraints.insets = new Insets(5,5,5,5);
		marqueeGeneralPanel.add(directionCombo,constraints);
		JLabel targetLabel = new JLabel(AppHolder.resources.getString("hl.marquee.target"));
		targetLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		constraints.gridx = 0; constraints.gridy = 1;
		constraints.insets = new Insets(5,5,5,5);
		marqueeGeneralPanel.add(targetLabel,constraints);
		constraints.gridx = 1; constraints.gridy = 1;
		constraints.insets = new Insets(5,5,5,5);
		marqueeGeneralPanel.add(targetCombo,constraints);
		JLabel waitLabel = new JLabel(AppHolder.resources.getString("hl.marquee.wait"));
		waitLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		constraints.gridx = 0; constraints.gridy = 2;
		constraints.insets = new Insets(5,5,5,5);
		marqueeGeneralPanel.add(waitLabel,constraints);
		constraints.gridx = 1; constraints.gridy = 2;
		constraints.insets = new Insets(5,5,5,5);
		marqueeGeneralPanel.add(waitSpinner,constraints);
		JLabel waitSecondsLabel = new JLabel(AppHolder.resources.getString("hl.marquee.seconds"));
		waitSecondsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		constraints.gridx = 2; constraints.gridy = 2;
		constraints.insets = new Insets(5,5,5,5);
		marqueeGeneralPanel.add(waitSecondsLabel,constraints);
		JLabel speedLabel = new JLabel(AppHolder.resources.getString("hl.marquee.speed"));
		speedLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		constraints.gridx = 0; constraints.gridy = 3;
		constraints.insets = new Insets(5,5,5,5);
		marqueeGeneralPanel.add(speedLabel,constraints);
		constraints.gridx = 1; constraints.gridy = 3;
		constraints.insets = new Insets(5,5,5,5);
		marqueeGeneralPanel.add(speedSpinner,constraints);		
		JLabel colorLabel = new JLabel(AppHolder.resources.getString("hl.marquee.back"));
		colorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		// Rows restart at 0 because these cells go into the second sub-panel, which has its own
		// GridBagLayout.
		constraints.gridx = 0; constraints.gridy = 0;
		constraints.insets = new Insets(5,5,5,5);
		marqueeDividersPanel.add(colorLabel,constraints);
		constraints.gridx = 1; constraints.gridy = 0;
		constraints.insets = new Insets(5,5,5,5);
		marqueeDividersPanel.add(colorButton,constraints);
		JLabel spacingLabel = new JLabel(AppHolder.resources.getString("hl.marquee.spacing"));
		spacingLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		constraints.gridx = 0; constraints.gridy = 1;
		constraints.insets = new Insets(5,5,5,5);
		marqueeDividersPanel.add(spacingLabel,constraints);
		constraints.gridx = 1; constraints.gridy = 1;
		constraints.insets = new Insets(5,5,5,5);
		marqueeDividersPanel.add(spacingSpinner,constraints);
		constraints.gridx = 2; constraints.gridy = 1;
		constraints.insets = new Insets(5,5,5,5);
		marqueeDividersPanel.add(new JLabel(AppHolder.resources.getString("hl.pixels")),constraints);
		JLabel endSpcLabel = new JLabel(AppHolder.resources.getString("hl.marquee.endspace"));
		endSpcLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		constraints.gridx = 0; constraints.gridy = 2;
		constraints.insets = new Insets(5,5,5,5);
		marqueeDividersPanel.add(endSpcLabel,constraints);
		constraints.gridx = 1; constraints.gridy = 2;
		constraints.insets = new Insets(5,5,5,5);
		marqueeDividersPanel.add(endSpaceSpinner,constraints);
		constraints.gridx = 2; constraints.gridy = 2;
		constraints.insets = new Insets(5,5,5,5);
		marqueeDividersPanel.add(new JLabel(AppHolder.resources.getString("hl.pixels")),constraints);

		// Add an empty label as spacer
		constraints.gridx = 0; constraints.gridy = 3;
		// Only this last cell has non-zero weight, so it takes all spare space and keeps the rows
		// above packed at the top left.
		constraints.weightx = 1.0; constraints.weighty = 1.0;
		constraints.insets = new Insets(5,5,5,5);
		marqueeDividersPanel.add(new JLabel(""),constraints);

		// Add all subpanels to the marqueePanel
		marqueeMainPanel.add(marqueeGeneralPanel);
		marqueeMainPanel.add(marqueeDividersPanel);
		add(marqueeMainPanel, BorderLayout.NORTH);
		
		// Add the different listeners
		bindListeners();

		// Populate the user interface with current settings from Site Fx
		setSettings(settings);
	}

	/**
	 * Show the user supplied settings in the user interface
	 *
	 */
	private final void populate(HeadLineContainer settings) {
		colorButton.setColor(settings.borderColor);
		// Any direction other than up, ignoring case and surrounding blanks, selects Left; for
		// example " UP " selects index 0 and "Right" selects index 1. The direction must not be
		// null.
		if (settings.direction.trim().equalsIgnoreCase("up"))
			directionCombo.setSelectedIndex(0);
		else
			directionCombo.setSelectedIndex(1);
		// Setting a new value fires the change listeners, which write the same value back and
		// refresh the preview.
		spacingSpinner.setValue(new Integer(settings.topMargin));
		endSpaceSpinner.setValue(new Integer(settings.gap));
		speedSpinner.setValue(new Integer(settings.spacing));
		waitSpinner.setValue(new Integer(settings.leftMargin));
		// orientation must be 0 or 1; JComboBox.setSelectedIndex throws IllegalArgumentException
		// for any other value except -1, which clears the selection.
		targetCombo.setSelectedIndex(settings.orientation);
	}
	
	/**
	 * Update the user supplied settings to store to Site Fx
	 *
	 */
	public final void updateSettings(HeadLineContainer settings) {
		// Copies every control into the given container, including the target combo, which has no
		// listener; the container passed in need not be the panel's own field.
		settings.borderColor = colorButton.color;
		// Direction is written as "Up" or "Left" through setDirection, whatever spelling populate
		// read.
		if (directionCombo.getSelectedIndex() == 0)
			settings.setDirection("Up");
		else
			settings.setDirection("Left");
		settings.topMargin = ((Integer)spacingSpinner.getValue()).intValue();
		settings.gap = ((Integer)endSpaceSpinner.getValue()).intValue();	
		settings.spacing = ((Integer)speedSpinner.getValue()).intValue();
		settings.leftMargin = ((Integer)waitSpinner.getValue()).intValue();
		settings.setOrientation(targetCombo.getSelectedIndex());
	}

	/**
	 * Bind the event listeners to the different objects to update the settings and show
	 * the result in the user interface
	 *
	 */
	private final void bindListeners() {
		// Each listener updates one field of the shared container and then refreshes the preview;
		// updatePreview works on a codec copy, so refreshing never alters the container.
		colorButton.addListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent event) {
				settings.borderColor = colorButton.color;
				dialog.updatePreview();
			}
		});
		directionCombo.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent event) {
				if (directionCombo.getSelectedIndex() == 0)
					settings.setDirection("Up");
				else
					settings.setDirection("Left");
				dialog.updatePreview();
			}
		});
		waitSpinner.addChangeListener(new ChangeListener() {
			public final void stateChanged(ChangeEvent changeEvent) {
				settings.leftMargin = ((Integer)waitSpinner.getValue()).intValue();
				dialog.updatePreview();
			}
		});
		speedSpinner.addChangeListener(new ChangeListener() {
			public final void stateChanged(ChangeEvent changeEvent) {
				settings.spacing = ((Integer)speedSpinner.getValue()).intValue();
				dialog.updatePreview();
			}
		});
		spacingSpinner.addChangeListener(new ChangeListener() {
			public final void stateChanged(ChangeEvent changeEvent) {
				settings.topMargin = ((Integer)spacingSpinner.getValue()).intValue();
				dialog.updatePreview();
			}
		});
		endSpaceSpinner.addChangeListener(new ChangeListener() {
			public final void stateChanged(ChangeEvent changeEvent) {
				settings.gap = ((Integer)endSpaceSpinner.getValue()).intValue();
				dialog.updatePreview();
			}
		});
	}

	/**
	 * Set the settings of the marquee Panel.
	 *
	 * @param settings set the settings 
	 */
	public final void setSettings(HeadLineContainer settings) {
		// A null container is ignored, and the panel keeps its previous container and control
		// values.
		if (settings == null)
			return;
		// Assigned before populate so that listeners fired by populate write into the new
		// container.
		this.settings = settings;
		populate(this.settings);
	}
}
