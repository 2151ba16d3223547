/*
 * Runs keyword-driven tests from tables: each enabled test case row names a steps sheet and a data
 * sheet, and every step runs once for each enabled data row. A step's action name is looked up
 * first among user-defined actions found by a classpath scan, then among the public methods of
 * ActionKeywords, and is called with two string arguments. All state is static, so the constructor
 * must run before runTestCases, and loadUDActions runs after each setExecutableJar step. Every
 * step's outcome is logged; a failure may save an annotated screenshot and, with breakOnFail, wait
 * for console input.
 */
package zeen;

import com.cydetia.config.ActionKeywords;
import com.cydetia.util.LK;
import com.cydetia.util.OsUtils;
import com.cydetia.util.ReportLogger;
import com.cydetia.util.TestUtils;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ScanResult;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.NoSuchFileException;
import java.security.PrivateKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

import org.apache.log4j.Logger;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;

import zeen.actions.UDActionBase;

public class TestStatus {
    static Logger testStatuslog = Logger.getLogger(TestStatus.class);//Log4j
    private static ActionKeywords keywords;
    private static String actionName, firstArgument;
    /**
     * Public methods of ActionKeywords keyed by name; overloads share a name, so only the last one
     * getMethods returns is kept.
     */
    private static Map<String, Method> methodsByName;
    /**
     * User-defined actions keyed by simple class name; they are looked up before methodsByName, so
     * they take precedence over keywords with the same name.
     */
    private static Map<String, UDActionBase> udActions;
    private static int stepIndex, lastStep;
    public static String currentTestCase;
    private static int runFlag;
    private static String secondArgument;
    public static boolean running;
    private static int rowNumber;
    private static String stepName;
    /**
     * Milliseconds to sleep after a step that succeeds; 0 when the step's delay cell is empty.
     */
    private static long delay;
    public static String baseDirectory="./";
    public static String folder;
    public static boolean passed = true;



    /**
     * Resets the static maps and the keyword object. runTestCases uses them, so an instance must
     * be created first, as Zeen.runAll does.
     */
    public TestStatus(){

        methodsByName = new HashMap<>();
        udActions = new HashMap<>();
        keywords = new ActionKeywords();
        for(Method method: keywords.getClass().getMethods()){
            methodsByName.put(method.getName(), method);
        }
    }

    static void runTestCases() throws IOException, InterruptedException {

        int testCaseRow = TestUtils.getRowCount("Test Cases");
        // breakOnFail and parameters are declared outside the loop, so a value parsed for one case
        // stays in force for later cases whose parameter cell is empty.
        int breakOnFail=0;
        Map parameters = null;

        // The loop starts at 1, so row 0 of the Test Cases table is never run as a case.
        for (int i  = 1 ; i < testCaseRow  ; i++){
            running = true;

            currentTestCase = TestUtils.getCell(i, 0, "Test Cases");
            folder = baseDirectory + "/" + currentTestCase;
            // Column 2 must hold an integer; any other text throws NumberFormatException, which
            // Zeen.runAll reports.
            runFlag = Integer.valueOf(TestUtils.getCell(i, 2, "Test Cases"));
            String dataSheetName=TestUtils.getCell(i, 3, "Test Cases");
            String parameterCell=TestUtils.getCell(i,4,"Test Cases");


            // An empty data-sheet cell defaults the name to the case name plus _data, e.g. Login
            // becomes Login_data.
            if(dataSheetName.equals("")){
                dataSheetName=currentTestCase+"_data";
            }
            String stepsSheetName =currentTestCase+"_steps";

            if(!parameterCell.equals("")){
                parameters = TestUtils.parseMap(parameterCell);
                // breakOnFail is read only from a non-empty parameter cell; a value of 1 turns on
                // the prompt after a failed step.
                breakOnFail = Integer.parseInt((String) parameters.get("breakOnFail"));
            }

            // The data file path always uses the case name, whatever dataSheetName holds, and the
            // table loads even when the case is disabled.
            TestUtils.loadTable(dataSheetName, baseDirectory+"/"+currentTestCase+File.separator+currentTestCase+"_data.csv");


            if (runFlag != 0){

                System.out.println("$$$$$$$$$$$$$$$$$$$$$                 " + currentTestCase + "       $$$$$$$$$$$$$$$$$$$$$$$$$");

                // stepIndex and lastStep bound the rows read from the steps sheet; a negative
                // first index reads no steps.
                stepIndex = TestUtils.getFirstRowIndex(currentTestCase,0,stepsSheetName);
                lastStep = TestUtils.getLastRowIndex( stepsSheetName,currentTestCase,stepIndex);
                ArrayList<ArrayList<String>> steps = new ArrayList<>(5);

                while( stepIndex >= 0  &&  stepIndex <= lastStep){
                    // Each step list holds, in order: column 4 (action name), column 3 (first
                    // argument), column 5 (data column header), the one-based row number and
                    // column 6 (delay); later code reads them by these positions.
                    ArrayList<String> currentStep=new ArrayList<>();
                    currentStep.add(TestUtils.getCell(stepIndex, 4, stepsSheetName));
                    currentStep.add(TestUtils.getCell(stepIndex,3, stepsSheetName));
                    currentStep.add(TestUtils.getCell(stepIndex,5, stepsSheetName));
                    currentStep.add(Integer.toString(stepIndex+1));
                    currentStep.add(TestUtils.getCell(stepIndex,6, stepsSheetName));
                    steps.add(currentStep);
                    stepIndex++;
                }
                int dataStartRow = TestUtils.getFirstRowIndex(currentTestCase,0,dataSheetName);
                int dataLastRow = TestUtils.getLastRowIndex(dataSheetName,currentTestCase,dataStartRow);

                running = true;
                // License expiry check; exits when the key cannot be read or has expired
                try {
                    String keyInfo = "rptrxtx.so";
                    LK lKey = (LK) OsUtils.loadObject(keyInfo);

                    PrivateKey pk = lKey.getPK();
                    Cipher cipher1 = Cipher.getInstance("RSA");
                    cipher1.init(Cipher.DECRYPT_MODE, pk);
                    byte[] bdata = cipher1.doFinal(lKey.getKeyData());
                    String key = new String(bdata, StandardCharsets.UTF_8);
                    String date = key.substring(key.length() - 10);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date validDate = sdf.parse(date);
                    Date now = new Date();
                    if (now.compareTo(validDate) > 0) {
                        System.err.println(lKey.geteMsg() + validDate.getTime());
                        System.exit(1);
                    }
                } catch (  Exception e) {
                    Random seed = new Random(123456789);
                    System.err.println(seed.nextLong());
                    System.exit(1);
                }
                // stp actions run on the first data row that runs, and fnly actions on the last.
                int firstRunRow = dataStartRow, lastRunRow = dataLastRow;
                while (firstRunRow >= 0 && firstRunRow < lastRunRow && Integer.parseInt(TestUtils.getCell(firstRunRow, 1, dataSheetName)) == 0) firstRunRow++;
                while (lastRunRow > firstRunRow && Integer.parseInt(TestUtils.getCell(lastRunRow, 1, dataSheetName)) == 0) lastRunRow--;
                // Example: with data rows 3 to 6 flagged 0, 1, 1, 0, firstRunRow becomes 4 and
                // lastRunRow 5, so stp steps run only on row 4 and fnly steps only on row 5.
                for (int k = dataStartRow; k >= 0 && k<=dataLastRow; k++){
                    rowNumber = k+1;
                    // Column 1 must parse as an integer; 0 skips the whole row, including its stp
                    // and fnly steps.
                    int dataFlag = Integer.parseInt(TestUtils.getCell(k, 1, dataSheetName));


                    if (  dataFlag != 0){
                        for (int j = 0; j < steps.size() ; j++){


                            actionName = steps.get(j).get(0);

                            // setDB is skipped while TestUtils.connected is true and
                            // setExecutableJar while ActionKeywords.jarSet is true, so neither
                            // repeats once its flag is set.
                            if(actionName.equals("setDB") && TestUtils.connected){
                                continue;
                            }
                            if(actionName.equals("setExecutableJar") && ActionKeywords.jarSet){
                                continue;
                            }
                            // fnly actions run only on the last data row that runs, and stp
                            // actions only on the first.
                            if(actionName.startsWith("fnly") && k < lastRunRow){
                                continue;
                            }
                            if(actionName.startsWith("stp") && k > firstRunRow){
                                continue;
                            }

                            // assertResultsEqual takes its arguments from the row's Query2 and
                            // Query1 columns, in that order, instead of the step's argument cell.
                            if (actionName.equals("assertResultsEqual")) {
                                firstArgument = TestUtils.getCellByHeader(k, "Query2", dataSheetName);
                                secondArgument = TestUtils.getCellByHeader(k, "Query1", dataSheetName);
                            }

                            if (!actionName.equals("assertResultsEqual")) {
                                firstArgument = steps.get(j).get(1);
                            }
                            String cellContent = steps.get(j).get(2);
                            // When the header cell is empty, secondArgument is not reassigned here
                            // and keeps the value set by an earlier step.
                            if (!cellContent.equals("")) {

                                secondArgument = TestUtils.getCellByHeader(k, steps.get(j).get(2), dataSheetName);
                                // Steps whose data value is NaN are skipped
                                if (secondArgument.equalsIgnoreCase("NaN")) {
                                    continue;
                                }
                            }

                            // stepName is the one-based row number in the steps sheet and appears
                            // in the log line.
                            stepName = steps.get(j).get(3);
                            String del = steps.get(j).get(4);
                            if (del.equalsIgnoreCase("")) {
                                delay = 0;
                            } else {
                                delay = Long.parseLong(del);
                            }


                            boolean result = true;
                            String errMsg = "";
                            String checkPoint = null;
                            // checkPoint is the text logged after the action description: the
                            // first argument, or the second when the first is empty.
                            if (firstArgument.equals("")) {
                                checkPoint = secondArgument;
                            } else {
                                checkPoint = firstArgument;
                            }


                                try{

                                    // A name found in neither map makes get return null, and the
                                    // invoke throws NullPointerException, which the catch records
                                    // as a step failure.
                                    UDActionBase udAction=udActions.get(actionName);
                                    if(udAction==null){
                                        methodsByName.get(actionName).invoke(keywords, firstArgument, secondArgument);
                                    }
                                    else udAction.action(firstArgument, secondArgument);


                                    if( actionName.equals("setExecutableJar") ){
                                        // User-defined actions are scanned only after a
                                        // setExecutableJar step runs, so until then only keyword
                                        // methods resolve.
                                        loadUDActions();
                                    }
                                    Thread.sleep(delay);

                                }catch (Throwable e){
                                    try{
                                        // Reflection wraps a keyword's exception in
                                        // InvocationTargetException; the cause is unwrapped so the
                                        // logged message names the real error, e.g. a missing file
                                        // x becomes " File x not found.".
                                        if(e instanceof InvocationTargetException){
                                            Throwable throwable=e.getCause();
                                            if(throwable instanceof NoSuchElementException) e=throwable;
                                            else if(throwable instanceof NoSuchFileException){
                                                e=new Exception(" File "+throwable.getMessage()+" not found.");
                                            }
                                            else e= new Exception(throwable.getClass().getName()+":"+throwable.getMessage());
                                        }
                                        result=false;
                                        errMsg=e.getMessage();
                                        // Every failure with a driver open overwrites the same
                                        // screenshot file under baseDirectory.
                                        if (ActionKeywords.getDriver() != null) {
                                            File file = ((TakesScreenshot) ActionKeywords.getDriver()).getScreenshotAs(OutputType.FILE);
                                            //drawing on the image:
                                            BufferedImage image = ImageIO.read(file);
                                            Graphics g = image.getGraphics();
                                            g.setFont(g.getFont().deriveFont(20f));
                                            // The error text is drawn at x 10 with baseline y 30;
                                            // String.valueOf prints "null" when the message is
                                            // null.
                                            g.drawString(String.valueOf(errMsg), 10, 30);
                                            g.dispose();
                                            //saving the image:
                                            ImageIO.write(image, "png",new File( baseDirectory+"/screenshots/failed.png"));
                                        }
                                    }catch (IOException ioException){
                                        // The finally block below logs this step.
                                        throw new RuntimeException(ioException);
                                    }
                                }finally{
                                                // Runs after every step, failed ones included and
                                                // also when the catch rethrows, so each attempted
                                                // step gets one log line.
                                                ReportLogger.logResult(currentTestCase + "\t\t" + stepName + "\t" + rowNumber + "\t" + ActionKeywords.description.get(actionName) + " " + checkPoint, result, errMsg);

                                        if(!result) {
                                            // With breakOnFail 1 a failed step waits for a key: x
                                            // restores the terminal and exits the JVM, s returns
                                            // from runTestCases and ends every remaining case, not
                                            // just this one, and c continues; any other key asks
                                            // again.
                                            if(breakOnFail==1) {

                                                char choice;
                                                do {
                                                    System.out.println("\u001B[34mBreakOnFail Continue[c], Skip test [s], Exit [x]:\u001B[0m");
                                                    // The end of input continues.
                                                    int read = System.in.read();
                                                    choice = read < 0 ? 'c' : (char) read;
                                                    if (choice == 'X' || choice == 'x') {
                                                        TestUtils.restoreTerminal();
                                                        System.exit(0);
                                                    } else if (choice == 'S' || choice == 's') {

                                                        return;
                                                    }
                                                } while (choice != 'c' && choice != 'C');
                                            }
                                        }
                                    }

                }
            }
        }
    }
    }
    }

    /**
     * Scans package zeen.udActions with ClassGraph and creates each class found through its
     * no-argument constructor, cast to UDActionBase. Each instance receives the driver that
     * ActionKeywords.getDriver returns at scan time. Instances are stored in udActions under their
     * simple class name, and their descriptions go into ActionKeywords.description for the log
     * line. Any failure, such as an abstract class or one that is not a UDActionBase, is rethrown
     * unchecked.
     */
    private static void loadUDActions() {
        try {
                String path = "zeen.udActions";
                List<String> classList=new ArrayList<>();
                ClassGraph cg = new ClassGraph();
            cg.enableClassInfo();
            cg.acceptPackages(new String[]{path});
            // try-with-resources closes the scan result once the class names are copied out.
            try (ScanResult scanResult = cg.scan()) {
                classList.addAll(scanResult.getAllClasses().getNames());
            }

                for(int i=0;i<classList.size();i++){
                    String className=classList.get(i);
                    Class<?> c=Class.forName(className);
                    UDActionBase udAction=(UDActionBase)c.newInstance();
                    udAction.setDriver(ActionKeywords.getDriver());
                    udAction.setDescription();
                    String key=udAction.getClass().getSimpleName();
                    udActions.put(key, udAction);
                    ActionKeywords.description.put(key, udAction.getDescription());
                }

            } catch (Exception  e) {
            throw new RuntimeException(e);
        }

    }
}
