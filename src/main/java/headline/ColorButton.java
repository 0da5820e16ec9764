/*
 * A Swing button whose icon is a 16x16 square filled with its color, and which lets the user pick
 * a new color through a modal dialog built around the button's JColorChooser. A click copies the
 * color field into the chooser and opens the dialog. Pressing OK disposes the dialog and runs a
 * listener that reads the chooser's color back into the icon and the public color field. Because
 * the dialog is modal, the listeners added through addListener run only after it closes, whichever
 * way it was closed.
 */
package headline;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * JButton capable of:
 * <br>a.) displaying an associated color
 * <br>b.) providing a simple way of selecting a new color
 */
public final class ColorButton extends JButton  {
    private JColorChooser colorChooser;
    private JDialog dialog;
    public Color color;
    private String title;
    private JDialog owner;
    private List listeners;
    /** Constructor. Creates a button showing the given color; mode 0 removes two of the chooser panels */
    public ColorButton(JDialog parent, Color color, int mode, String title) {
        this.dialog = null;
        setIcon(ColorButton.createSwatch(16, 16, color.getRGB()));
        setIconTextGap(0);
        this.color = color;
        this.title = title;
        owner = parent;
        colorChooser = ColorChooserUtil.getColorChooser(color);
        this.listeners = new ArrayList();

        // Removing index 1 shifts the later panels down, so two removals at index 1 drop what were
        // the second and third panels; this needs at least three panels to be present.
        if(mode == 0)
        {colorChooser.removeChooserPanel(colorChooser.getChooserPanels()[1]);
        colorChooser.removeChooserPanel(colorChooser.getChooserPanels()[1]);
        }
        
        ActionListener a = new ActionListener()
    	{
    		public final void actionPerformed(ActionEvent e)
    		{
    			Color c = colorChooser.getColor();
    			setIcon(createSwatch(16, 16, c.getRGB()));
    			ColorButton.this.color = c;
    		}
    	};
        
        addActionListener(new ActionListener()
        	{public final void actionPerformed(ActionEvent e)
        		{colorChooser.setColor(ColorButton.this.color);
        			
        		// A new dialog is built on every click, and setVisible blocks here until the modal
        		// dialog is closed.
        		createDialog(a).setVisible(true);
        		
        			// These listeners get a null event and run after OK, Cancel or closing the
        			// window alike, so they cannot tell whether the color changed.
        			for (int i = 0, n = listeners.size(); i < n; i++)
        			{
        				((ActionListener) listeners.get(i)).actionPerformed(null);
        			}
        		}
        	}
        	);
    }
    
    /** Sets the button's color*/
    public final void setColor(Color c) {
        // A null color is ignored and the previous color stays on the button and in the chooser.
        if(c == null)
        {
            return;
        }
        color = c;
        colorChooser.setColor(c);
        setIcon(ColorButton.createSwatch(16, 16, c.getRGB()));
    }

    /** Creates and returns an icon of the specified dimensions and RGB color*/
    private static final Icon createSwatch(int width, int height, int color) {
        // TYPE_INT_RGB ignores the alpha byte, so a translucent color is drawn opaque.
        BufferedImage _bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int pixs[] = new int[width * height];
        for(int i = 0; i < pixs.length; i++) {
            pixs[i] = color;
        }
        // A scansize equal to width makes each run of width entries in the array one row of the
        // image.
        _bi.setRGB(0, 0, width, height, pixs, 0, width);
        return new ImageIcon(_bi);
    }

    
    public final void addListener(ActionListener a)
    {
    	listeners.add(a);
    }
    
    /** Convenience method to create the display color dialog*/
    public final JDialog createDialog(ActionListener okListener)
	{
		// The dialog field is replaced on each call, and the Cancel and OK listeners dispose
		// whichever dialog the field holds when they fire.
		dialog = new JDialog(owner, title, true);
		JPanel mainPane = new JPanel(new BorderLayout());
		dialog.setContentPane(mainPane);
		mainPane.add(colorChooser, BorderLayout.CENTER);
		JPanel panel = new JPanel(new GridLayout(1, 3, 5, 0));
		JButton okButton = new JButton(UIManager.getString("ColorChooser.okText"));
		JButton cancelButton = new JButton(UIManager.getString("ColorChooser.cancelText"));
		JButton resetButton = new JButton(UIManager.getString("ColorChooser.resetText"));
		panel.add(okButton);
		panel.add(cancelButton);
		panel.add(resetButton);
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(panel);
		mainPane.add(buttonPanel, "South");
		cancelButton.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent ae)
			{
				dialog.dispose();
			}

		}
		);
		okButton.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent ae)
			{
				dialog.dispose();
			}

		}
		);
		okButton.addActionListener(okListener);
		resetButton.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent ae)
			{
				// The color field still holds the color from when the dialog opened, since only OK
				// updates it, so Reset puts the chooser back to that color.
				colorChooser.setColor(color);
			}

		}
		);
		dialog.pack();
		dialog.setLocationRelativeTo(owner);

		return dialog;
	}
}
