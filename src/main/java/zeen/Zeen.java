/*
 * Command-line entry point built on picocli: options set the test directory, headless mode and
 * window maximizing, and call runs the whole suite. runAll copies the options into static fields,
 * picks the gecko driver path by operating system, configures log4j and creates TestStatus. It
 * then runs every test case in a loop until the user answers n. On Linux the terminal switches to
 * raw mode and is restored in finally, and the returned status becomes the process exit code.
 */
package zeen;

import com.cydetia.config.ActionKeywords;
import com.cydetia.util.OsUtils;
import com.cydetia.util.TestUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.NoSuchFileException;
import java.util.concurrent.Callable;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

import picocli.CommandLine;

@CommandLine.Command(name="zeen",mixinStandardHelpOptions = true,version="zeen v1.0", description = "A cloud based command line test automation system.")
public class Zeen implements Callable {
    /**
     * The directory becomes TestStatus.baseDirectory and is where testCases.csv and each case's
     * folder are read from.
     */
    @CommandLine.Option(names="--directory",description = "Root directory of test project. Default is tests inside the installation directory")
    private String directory="tests/";


    @CommandLine.Option(names="--headless",description = "Run in headless mode.")
    private boolean headless=false;


    @CommandLine.Option(names="--max",description = "AUT window is maximized.")
    private boolean maximized=false;


    public Zeen(){
        super();
    }

    public static void main(String []args) {

        Zeen app = new Zeen();
        int exitcode;

        // The root logger is set to ERROR here, but runAll later loads log4j.properties, which can
        // change the level.
        Logger.getLogger(Zeen.class).getParent().setLevel(Level.ERROR);
        System.out.println("Log level: "+Logger.getLogger(Zeen.class).getParent().getLevel());
        // execute parses the options into app, calls call, and returns its Integer result as the
        // exit code.
        exitcode=new CommandLine(app).execute(args);
        System.exit(exitcode);
    }

    private Integer runAll() throws IOException, InterruptedException {
        char choice = 'y';
        // status stays 1 unless the repeat loop ends normally.
        int status = 1;
        try {
            TestStatus.baseDirectory=directory;
            ActionKeywords.headless=headless;
            ActionKeywords.max=maximized;

            System.out.println("\n\u001B[31m---------------------------------------------------------------------------------------------------------");
            System.out.println("Your console input mode will be changed to non blocking no echo mode.\nIf it is not reset automatically use >stty sane to reset");
            System.out.println("\u001B[31m---------------------------------------------------------------------------------------------------------\u001B[0m");
            Thread.sleep(1);

            // The driver path is relative, so the program must be started from the directory that
            // contains lib.
            if(OsUtils.isLinux()){
                System.setProperty("webdriver.gecko.driver", "./lib/nixGeckodriver");
            } else {
                System.setProperty("webdriver.gecko.driver", "./lib/geckodriver.exe");
            }
            PropertyConfigurator.configure("log4j.properties");

            new TestStatus();
            if(OsUtils.isLinux()){
                TestUtils.enterRawMode();
            }

            // Only y or Y reruns the suite; any key other than n or N just shows the prompt again.
            while (choice != 'n' && choice != 'N') {

                switch(choice){
                    case 'y':
                    case 'Y':
                        TestUtils.loadTestCases(directory,"/testCases.csv");
                        TestStatus.runTestCases();
                        break;
                }

                System.out.println("\u001B[34mAll test cases were complete. Do you want to repeat?[y/n]\u001B[0m");

                // Reads a single byte and keeps only that character; the end of input answers n.
                int read = System.in.read();
                choice = read < 0 ? 'n' : (char) read;
            }
            status = 0;



        } catch (NoSuchFileException | FileNotFoundException e) {
            System.err.println("File not found. Check the file and path: " + e.getMessage());
        } catch (NumberFormatException e) {
            // substring(4) drops the first four characters of the message, e.g. For input string:
            // "abc" becomes input string: "abc".
            System.err.println("Check csv files. Invalid value of " + e.getMessage().substring(4));
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // The terminal is restored on every exit path, error paths included.
            TestUtils.restoreTerminal();
            // Returning from finally makes the result 1 after any failure and discards any
            // throwable still pending.
            return status;
        }
    }

    @Override
    public Object call()  throws IOException,InterruptedException {
        return runAll();
    }
}
