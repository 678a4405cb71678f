package de.ixmedor.oxseed.office2any.bean;

/**
 * A process on the DCOM host: its id and its image name (e.g. "WINWORD.EXE"). Two entries are
 * equal when both match, so a list taken after starting an application minus the list taken before
 * leaves the new processes.
 */
public class ProcessInfo {

	private int PID;
	private String name;

	public int getPID() {
		return PID;
	}

	public void setPID(int PID) {
		this.PID = PID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ProcessInfo)) {
			return false;
		}
		ProcessInfo other = (ProcessInfo) obj;
		return PID == other.PID && (name == null ? other.name == null : name.equals(other.name));
	}

	@Override
	public int hashCode() {
		return 31 * PID + (name == null ? 0 : name.hashCode());
	}

	@Override
	public String toString() {
		return "ProcessInfo ( PID = " + PID + ", name = " + name + " )";
	}
}
