/*
 * Abstract base for actions that run through a Selenium WebDriver, taking a target and value, with
 * a description.
 */
package zeen.actions;

import org.openqa.selenium.WebDriver;

public abstract class UDActionBase {
	protected WebDriver driver;
	protected String description;
	
	public void setDriver(WebDriver driver){
		this.driver = driver;
	}
	
	/**
	 * Subclasses set the description field here; getDescription returns null until then.
	 */
	public abstract void setDescription();
	
	public String getDescription(){
		return description;
	}
	public abstract void action(String target, String value);

}
