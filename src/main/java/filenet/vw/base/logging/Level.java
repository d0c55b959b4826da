package filenet.vw.base.logging;

/**
 * A log4j level that is sent to remote consoles and set by them.
 */
public class Level extends org.apache.log4j.Level
{
    private static final long serialVersionUID = 7464;

    public Level(org.apache.log4j.Level level)
    {
        super(level.toInt(), level.toString(), level.getSyslogEquivalent());
    }

    // returns the level of the given log4j level number, such as "40000" for ERROR
    public static Level parse(String level)
    {
        // A non-numeric string throws NumberFormatException. An unknown number falls back to
        // DEBUG, which is the default of log4j's toLevel(int).
        return new Level(toLevel(Integer.parseInt(level)));
    }

    // returns the log4j level number
    public int intValue()
    {
        return toInt();
    }
}
