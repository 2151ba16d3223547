package zeen.udActions;

import org.openqa.selenium.By;

import zeen.actions.UDActionBase;

/**
 * A user-defined action for the tests: types the value into the target, then presses "go".
 */
public class Greet extends UDActionBase {

    @Override
    public void setDescription() {
        // The Swing test expects this text under the key Greet.
        description = "Greeting";
    }

    @Override
    public void action(String target, String value) {
        driver.findElement(By.id(target)).sendKeys(value);
        // The button id is fixed; only the input field comes from the target.
        driver.findElement(By.id("go")).click();
    }
}
