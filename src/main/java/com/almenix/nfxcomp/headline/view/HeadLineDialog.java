package com.almenix.nfxcomp.headline.view;

import com.almenix.nfc.api.DMessageBox;

import headline.AppHolder;
import headline.HeadLineContainer;
import headline.OkCancelDialog;
import headline.SettingsCodec;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Settings editor with marquee and quotes tabs above a live 300x150 scrolling preview.
 */
public class HeadLineDialog extends OkCancelDialog {

	// for serialization
	public static final long serialVersionUID = 966814952057872486L;

	/**
	 * This field is declared before preview, so the preview's initializer receives a non-null
	 * container.
	 */
	private HeadLineContainer settings = new HeadLineContainer();
	private HeadLineMarqueePanel marqueePanel;
	private HeadLineQuotesPanel quotesPanel;
	private JPanel previewPanel;
	private Scroller preview = new Scroller(settings);
	private JTabbedPane tabbedPane;
	
	/**
	 * Create the dialog with the given parent frame and title
	 *
	 */
	public HeadLineDialog(JFrame parent, String title, String baseUrl) {
		super(parent, title);
		preview.setBounds(0, 0, 300, 150);
		try {
			buildUi();
		} catch (Exception ex) {
			// A build failure is reported as a warning naming the exception and its top stack
			// method, and the dialog is still constructed.
			new DMessageBox().Warning(ex + " - " + ex.getStackTrace()[0].getMethodName());
		}
	}

	/**
	 * Create the dialog panels
	 *
	 * @see headline.OkCancelDialog#buildUi()
	 */
	public final void buildUi() {
		// The base build runs first. buildPanels then adds into rootPanel, and mainPanel becomes
		// the content pane before pack sizes the dialog.
		super.buildUi();
		buildPanels();
		setContentPane(mainPanel);
		setLocation(250, 80);
		pack();
	}

	
	/**
	 * Create the panels with extra data entry fields
	 * 
	 */
	private final void buildPanels() {
	  GridBagConstraints gridBagConstraints;
	  JPanel innerPanel = new JPanel(new BorderLayout(0,10), true);
	  innerPanel.setMinimumSize(new Dimension(480, 500));
	  innerPanel.setMaximumSize(new Dimension(480, 500));
	  innerPanel.setPreferredSize(new Dimension(480, 500));
            
	  // Create the tabbed solution
	  tabbedPane = new JTabbedPane(JTabbedPane.TOP);
	  // Both panels start on the initial container. setSettings later points them at the copy
	  // actually being edited.
	  marqueePanel = new HeadLineMarqueePanel(this, settings);
	  tabbedPane.addTab(AppHolder.resources.getString("hl.marquee"), marqueePanel);
	  quotesPanel = new HeadLineQuotesPanel(this, settings);
	  tabbedPane.addTab(AppHolder.resources.getString("hl.quotes"), quotesPanel);
	  // Set standard the first tab (marquees);
	  tabbedPane.setSelectedIndex(0);
	              
	  // Initialize the preview panel
	  preview.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(), BorderFactory.createEmptyBorder(0, 0, 5, 0)));
	  preview.setSize(300, 150);
	  preview.setPreferredSize(new java.awt.Dimension(300, 150));
	  previewPanel = new JPanel();
	  previewPanel.setBorder(BorderFactory.createTitledBorder(AppHolder.resources.getString("hl.preview")));
	  previewPanel.add(preview);
	  // The preview starts scrolling during construction, before any settings have been supplied.
	  preview.startScrolling();
	  
	  // Add the different panels to the main panel
	  gridBagConstraints = new GridBagConstraints();
	  gridBagConstraints.anchor = GridBagConstraints.LINE_START;
	  gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
	  gridBagConstraints.insets = new Insets(0, 0, 0, 0);
	  innerPanel.setLayout(new GridBagLayout());
	            
	  gridBagConstraints.gridx = 0;
	  gridBagConstraints.gridy = 0;
	  gridBagConstraints.weightx = 0.1;
	  previewPanel.setMinimumSize(new Dimension(480, 200));
	  previewPanel.setMaximumSize(new Dimension(480, 200));
	  previewPanel.setPreferredSize(new Dimension(480, 200));
	  innerPanel.add(previewPanel, gridBagConstraints);
	            
	  gridBagConstraints.gridx = 0;
	  gridBagConstraints.gridy = 1;
	  gridBagConstraints.weightx = 0.0;
	  innerPanel.add(tabbedPane, gridBagConstraints);

	  // Add this panel to add nice spacing to the main panel
	  gridBagConstraints.gridx = 0;
	  gridBagConstraints.gridy = 2;
	  // The filler takes all leftover space, which keeps the preview and the tabs at their
	  // preferred sizes at the top.
	  gridBagConstraints.fill = GridBagConstraints.BOTH;
	  gridBagConstraints.weightx = 1.0;
          gridBagConstraints.weighty = 1.0;
	  innerPanel.add(new JPanel(), gridBagConstraints);
	                    
	  rootPanel.add(innerPanel);	
	}

	/**
	 * Update the preview window with the settings provided by the user
	 *
	 */
	public final void updatePreview() {
		// The 300x150 preview size is applied to the codec's result, so the edited settings keep
		// their own width and height.
		HeadLineContainer pr = SettingsCodec.fromProperties(SettingsCodec.toProperties(settings));
		pr.width = 300;
		pr.height = 150;
		if (preview != null) {
			preview.setDocument(pr);
			preview.startScrolling();
		}		
	}

	/**
	 * Copy the values entered in the panels into the settings
	 */
	public final boolean validateSettings() {
		if (settings == null)
			return false;
		// Panel values are written into settings here. The method returns false only when settings
		// is null.
		marqueePanel.updateSettings(settings);
		quotesPanel.saveQuotes(settings);
		return true;
	}
	
	/**
	 * Set a copy of the given settings and show it in the panels
	 *
	 * @param inContainer settings to copy
	 */
	public final void setSettings(HeadLineContainer inContainer) {
		// Both panels are repointed at the new container, so their listeners edit it directly.
		settings = SettingsCodec.fromProperties(SettingsCodec.toProperties(inContainer));
		marqueePanel.setSettings(settings);
		quotesPanel.setHeadLine(settings);
	}

	/**
	 * Get the settings of the HeadLineDialog.
	 *
	 * @return the settings 
	 */
	public final HeadLineContainer getSettings() {
		// Values are committed from the panels first, so callers always get the container those
		// panels edited.
		validateSettings();
		return settings;
	}

}
