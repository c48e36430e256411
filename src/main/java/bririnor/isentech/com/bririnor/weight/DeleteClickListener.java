package bririnor.isentech.com.bririnor.weight;

import android.view.View;

public interface DeleteClickListener {
    /**
     * edittext 右侧的删除按钮的点击事件监听器
     * @param editText AdEditText
     * @param text 删除前的内容
     */
    void onDeleteClick(View editText, String text);
}
