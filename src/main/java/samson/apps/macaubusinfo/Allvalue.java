/*
 * Application object named in the manifest. It keeps what the screens hand to each other across
 * the finish and restart of macaubusinfo: the chosen start and end site names, the route id that
 * goroutelist and backroutelist read, and the latitude and longitude that MapTab centres on.
 */
package samson.apps.macaubusinfo;

import android.app.Application;

public class Allvalue extends Application {

	/**
	 * Both site names start as the text the search button compares with, so a search before any
	 * pick shows the selection error dialog.
	 */
	private String startsitename = "(選擇區域)";
	private String endsitename = "(選擇區域)";
	private String routeid;
	private double latitude;
	private double longitude;

	public String getstartsitename() {
		return startsitename;
	}

	public void setstartsitename(String startsitename) {
		this.startsitename = startsitename;
	}

	public String getendsitename() {
		return endsitename;
	}

	public void setendsitename(String endsitename) {
		this.endsitename = endsitename;
	}

	public String getrouteid() {
		return routeid;
	}

	public void setrouteid(String routeid) {
		this.routeid = routeid;
	}

	public double getlatitude() {
		return latitude;
	}

	public void setlatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getlongitude() {
		return longitude;
	}

	public void setlongitude(double longitude) {
		this.longitude = longitude;
	}
}
