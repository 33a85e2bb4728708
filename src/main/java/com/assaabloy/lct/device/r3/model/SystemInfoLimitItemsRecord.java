/*
 * Holds fifteen integer counters, ten named total and five named active, each with a plain getter
 * and setter. Equality, hashing and the text form consider only the ten totals, so two records
 * that differ only in their active counts are equal, share a hash code and print the same.
 */
package com.assaabloy.lct.device.r3.model;

public class SystemInfoLimitItemsRecord 
{
    /**
     * All counters are primitive ints that start at zero, so an unset counter cannot be told apart
     * from a count of zero.
     */
    private int totalUsers;
    private int totalTimezones;
    private int totalExceptions;
    private int totalExceptionGroups;
    private int totalCalendars;
    private int totalAlarmRecords;
    private int totalDeclinedRecords;
    private int totalEventRecords;
    private int totalNetworkRecords;
    private int totalCommandRecords;
    /**
     * The five active counters are stored and exposed like the totals but are left out of
     * hashCode, equals and toString.
     */
    private int activeUsers;
    private int activeTimezones;
    private int activeExceptions;
    private int activeExceptionGroups;
    private int activeCalendars;
    
    public int getTotalUsers() {
        return totalUsers;
    }
    
    public void setTotalUsers(int totalUsers) {
        this.totalUsers = totalUsers;
    }
    
    public int getTotalTimezones() {
        return totalTimezones;
    }
    
    public void setTotalTimezones(int totalTimezones) {
        this.totalTimezones = totalTimezones;
    }
    
    public int getTotalExceptions() {
        return totalExceptions;
    }
    
    public void setTotalExceptions(int totalExceptions) {
        this.totalExceptions = totalExceptions;
    }
    
    public int getTotalExceptionGroups() {
        return totalExceptionGroups;
    }
    
    public void setTotalExceptionGroups(int totalExceptionGroups) {
        this.totalExceptionGroups = totalExceptionGroups;
    }
    
    public int getTotalCalendars() {
        return totalCalendars;
    }
    
    public void setTotalCalendars(int totalCalendars) {
        this.totalCalendars = totalCalendars;
    }
    

	public int getTotalAlarmRecords() {
		return totalAlarmRecords;
	}

	public void setTotalAlarmRecords(int totalAlarmRecords) {
		this.totalAlarmRecords = totalAlarmRecords;
	}

	public int getTotalDeclinedRecords() {
		return totalDeclinedRecords;
	}

	public void setTotalDeclinedRecords(int totalDeclinedRecords) {
		this.totalDeclinedRecords = totalDeclinedRecords;
	}

	public int getTotalEventRecords() {
		return totalEventRecords;
	}

	public void setTotalEventRecords(int totalEventRecords) {
		this.totalEventRecords = totalEventRecords;
	}

	public int getTotalNetworkRecords() {
		return totalNetworkRecords;
	}

	public void setTotalNetworkRecords(int totalNetworkRecords) {
		this.totalNetworkRecords = totalNetworkRecords;
	}

	public int getTotalCommandRecords() {
		return totalCommandRecords;
	}

	public void setTotalCommandRecords(int totalCommandRecords) {
		this.totalCommandRecords = totalCommandRecords;
	}
	
	 public int getActiveUsers() {
	        return activeUsers;
	    }
	    
	    public void setActiveUsers(int activeUsers) {
	        this.activeUsers = activeUsers;
	    }
	    
	    public int getActiveTimezones() {
	        return activeTimezones;
	    }
	    
	    public void setActiveTimezones(int activeTimezones) {
	        this.activeTimezones = activeTimezones;
	    }
	    
	    public int getActiveExceptions() {
	        return activeExceptions;
	    }
	    
	    public void setActiveExceptions(int activeExceptions) {
	        this.activeExceptions = activeExceptions;
	    }
	    
	    public int getActiveExceptionGroups() {
	        return activeExceptionGroups;
	    }
	    
	    public void setActiveExceptionGroups(int activeExceptionGroups) {
	        this.activeExceptionGroups = activeExceptionGroups;
	    }
	    
	    public int getActiveCalendars() {
	        return activeCalendars;
	    }
	    
	    public void setActiveCalendars(int activeCalendars) {
	        this.activeCalendars = activeCalendars;
	    }

	/**
	 * Folds the ten totals in a fixed order with the usual multiply-by-31 scheme, letting int
	 * arithmetic wrap on overflow. Because totalUsers is added last with no further multiply,
	 * raising only totalUsers by 1 raises the hash by exactly 1, while raising only totalTimezones
	 * by 1 raises it by 31. It must cover the same fields as equals so that equal records hash
	 * alike.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + totalAlarmRecords;
		result = prime * result + totalCalendars;
		result = prime * result + totalCommandRecords;
		result = prime * result + totalDeclinedRecords;
		result = prime * result + totalEventRecords;
		result = prime * result + totalExceptionGroups;
		result = prime * result + totalExceptions;
		result = prime * result + totalNetworkRecords;
		result = prime * result + totalTimezones;
		result = prime * result + totalUsers;
		return result;
	}

	/**
	 * Requires the exact same class, so a subclass instance never equals a plain record, then
	 * compares the ten totals one by one and returns false at the first mismatch; null gives false
	 * and the same reference gives true without any field checks.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		SystemInfoLimitItemsRecord other = (SystemInfoLimitItemsRecord) obj;
		if (totalAlarmRecords != other.totalAlarmRecords)
		{
			return false;
		}
		if (totalCalendars != other.totalCalendars)
		{
			return false;
		}
		if (totalCommandRecords != other.totalCommandRecords)
		{
			return false;
		}
		if (totalDeclinedRecords != other.totalDeclinedRecords)
		{
			return false;
		}
		if (totalEventRecords != other.totalEventRecords)
		{
			return false;
		}
		if (totalExceptionGroups != other.totalExceptionGroups)
		{
			return false;
		}
		if (totalExceptions != other.totalExceptions)
		{
			return false;
		}
		if (totalNetworkRecords != other.totalNetworkRecords)
		{
			return false;
		}
		if (totalTimezones != other.totalTimezones)
		{
			return false;
		}
		if (totalUsers != other.totalUsers)
		{
			return false;
		}
		return true;
	}

	/**
	 * Lists the ten totals in declaration order, for example SystemInfoLimitItemsRecord
	 * [totalUsers=5, totalTimezones=0, ...]; the active counters never appear.
	 */
	@Override
	public String toString()
	{
		return "SystemInfoLimitItemsRecord [totalUsers=" + totalUsers + ", totalTimezones=" + totalTimezones + ", totalExceptions=" + totalExceptions
				+ ", totalExceptionGroups=" + totalExceptionGroups + ", totalCalendars=" + totalCalendars + ", totalAlarmRecords=" + totalAlarmRecords
				+ ", totalDeclinedRecords=" + totalDeclinedRecords + ", totalEventRecords=" + totalEventRecords + ", totalNetworkRecords=" + totalNetworkRecords
				+ ", totalCommandRecords=" + totalCommandRecords + "]";
	}
}
