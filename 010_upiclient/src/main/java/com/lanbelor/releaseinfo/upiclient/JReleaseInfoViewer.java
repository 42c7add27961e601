/*
 * Shows the values of a ReleaseInfo subclass, either as lines on standard output or in a
 * two-column Swing window. The constructor builds one instance reflectively. Both outputs read its
 * ten values through getRows, whose order sets the order in which they appear.
 */
package com.lanbelor.releaseinfo.upiclient;

import com.lanbelor.releaseinfo.ReleaseInfo;

import java.awt.GridLayout;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Title: JReleaseInfoViewer
 * Description: Shows the release information of a ReleaseInfo class as text or in a window
 */
public class JReleaseInfoViewer {

    private final ReleaseInfo   releaseInfo;

    public JReleaseInfoViewer(Class<? extends ReleaseInfo> releaseInfoClass) throws ReflectiveOperationException {
        // Needs a no-argument constructor; a missing or inaccessible one, or an abstract class,
        // fails with a ReflectiveOperationException.
        releaseInfo = releaseInfoClass.getDeclaredConstructor().newInstance();
    }

    /**
     * The build date goes through String.valueOf, so a null date shows as null, as the other
     * values do when concatenated.
     */
    private String[][] getRows() {
        return new String[][] {
            {"Project",         releaseInfo.getProject()},
            {"Version",         releaseInfo.getVersion()},
            {"Build number",    releaseInfo.getBuildNumber()},
            {"Build date",      String.valueOf(releaseInfo.getBuildDate())},
            {"Build timestamp", releaseInfo.getBuildTimeStamp()},
            {"Build host",      releaseInfo.getBuildHost()},
            {"Company",         releaseInfo.getCompany()},
            {"Copyright",       releaseInfo.getCopyright()},
            {"Mail",            releaseInfo.getMail()},
            {"Home",            releaseInfo.getHome()},
        };
    }

    /**
     * Prints one "name: value" line per item to standard output.
     */
    public void showText() {
        for (String[] row : getRows()) {
            System.out.println(row[0] + ": " + row[1]);
        }
    }

    /**
     * Shows the items in a window; closing the window disposes it.
     */
    public void showInfo() {
        // The window is built on the Swing event thread, so showInfo returns before it appears.
        SwingUtilities.invokeLater(() -> {
            // Zero rows lets the grid hold any number of two-column rows, each a label followed by
            // its value.
            JPanel panel = new JPanel(new GridLayout(0, 2, 12, 4));
            panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
            for (String[] row : getRows()) {
                panel.add(new JLabel(row[0] + ":"));
                panel.add(new JLabel(row[1]));
            }
            JFrame frame = new JFrame(releaseInfo.getProject() + " " + releaseInfo.getVersion());
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.getContentPane().add(panel);
            // pack sizes the frame first, so that setLocationRelativeTo(null) can centre it on the
            // screen.
            frame.pack();
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        });
    }
}
