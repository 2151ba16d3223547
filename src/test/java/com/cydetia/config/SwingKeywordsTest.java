/*
 * Packs the nested App class into a temporary executable jar and launches it through
 * setExecutableJar. It then drives the app with the same input, click and verifyText keywords as
 * the browser tests, addressing Swing components by the names given with setName. A second test
 * loads the user-defined actions by reflection, as the run loop does after that step, and runs
 * Greet against the app. Each test ends its session with closeBrowser, and the first also expects
 * jarSet to be cleared afterwards.
 */
package com.cydetia.config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.Map;
import java.util.jar.Manifest;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zeen.TestStatus;
import zeen.actions.UDActionBase;

/**
 * Drives a small Swing application, built into a jar here, through Marathon's JavaDriver; needs a
 * display and, on Java 17, JDK_JAVA_OPTIONS=--add-exports=java.desktop/sun.awt=ALL-UNNAMED.
 */
public class SwingKeywordsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The application under test: a text field, a button and the label it sets. */
    public static class App {
        public static void main(String[] args) {
            SwingUtilities.invokeLater(() -> {
                JFrame frame = new JFrame("Zeen test application");
                JTextField name = new JTextField(10);
                // These setName values are the ids that the keywords take as targets.
                name.setName("name");
                JLabel greeting = new JLabel("none");
                greeting.setName("greeting");
                JButton go = new JButton("Greet");
                go.setName("go");
                // Clicking go copies the field's text into the label, which is what verifyText
                // then reads.
                go.addActionListener(e -> greeting.setText("Hello " + name.getText()));
                frame.getContentPane().setLayout(new BoxLayout(frame.getContentPane(), BoxLayout.Y_AXIS));
                frame.add(name);
                frame.add(go);
                frame.add(greeting);
                // Closing the window ends the application's JVM.
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.pack();
                frame.setVisible(true);
            });
        }
    }

    /** Builds an executable jar of App. */
    static String appJar(File folder) throws Exception {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, App.class.getName());
        // The class file's resource path is the binary name with dots turned into slashes, plus
        // ".class". Only App's own class file goes into the jar, and App refers to JDK types
        // alone.
        String entry = App.class.getName().replace('.', '/') + ".class";
        File jar = new File(folder, "app.jar");
        // The manifest given to the constructor is written as the first entry, and its Main-Class
        // lets the jar be started directly.
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
            out.putNextEntry(new JarEntry(entry));
            // The class is read through a file-system path built from its resource URI, so App has
            // to be loaded from a directory rather than from inside a jar.
            out.write(Files.readAllBytes(Paths.get(App.class.getResource("/" + entry).toURI())));
        }
        return jar.getPath();
    }

    @Test
    public void swingKeywords() throws Exception {
        ActionKeywords.setExecutableJar(appJar(tmp.getRoot()), "");
        try {
            ActionKeywords.input("name", "bob");
            ActionKeywords.click("go", "");
            ActionKeywords.verifyText("greeting", "Hello bob");
        } finally {
            ActionKeywords.closeBrowser("", "");
        }
        assertFalse(ActionKeywords.jarSet);
    }

    @Test
    public void userDefinedActionsAfterSetExecutableJar() throws Exception {
        // A TestStatus is created before the reflective calls below. Those calls reach static
        // members, hence the null receiver.
        new TestStatus();
        ActionKeywords.setExecutableJar(appJar(tmp.getRoot()), "");
        try {
            // TestStatus.runTestCases loads them right after a setExecutableJar step.
            Method load = TestStatus.class.getDeclaredMethod("loadUDActions");
            load.setAccessible(true);
            load.invoke(null);
            // Loading runs each action's setDescription and stores its text in
            // ActionKeywords.description under the class name, so Greet maps to "Greeting".
            assertEquals("Greeting", ActionKeywords.description.get("Greet"));

            Field udActions = TestStatus.class.getDeclaredField("udActions");
            udActions.setAccessible(true);
            ((Map<String, UDActionBase>) udActions.get(null)).get("Greet").action("name", "ann");
            ActionKeywords.verifyText("greeting", "Hello ann");
        } finally {
            ActionKeywords.closeBrowser("", "");
        }
    }
}
