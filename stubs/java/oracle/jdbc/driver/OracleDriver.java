// Stand-in for Oracle's JDBC driver (no Oracle database can run here): takes
// jdbc:oracle:thin:@HOST:PORT:SID and hands the connection on to the H2 TCP server at
// jdbc:h2:tcp://HOST:PORT/SID with the same user and password.
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OracleDriver implements Driver {
    private static final Pattern THIN_URL = Pattern.compile("jdbc:oracle:thin:@([^:/]+):(\\d+):(\\w+)");

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        Matcher m = THIN_URL.matcher(url);
        if (!m.matches()) {
            return null;
        }
        return DriverManager.getConnection("jdbc:h2:tcp://" + m.group(1) + ":" + m.group(2) + "/" + m.group(3), info);
    }

    @Override
    public boolean acceptsURL(String url) {
        return THIN_URL.matcher(url).matches();
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
