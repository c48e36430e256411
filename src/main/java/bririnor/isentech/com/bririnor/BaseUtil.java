package bririnor.isentech.com.bririnor;

/**
 * 工具类基类
 */
public class BaseUtil {
}
