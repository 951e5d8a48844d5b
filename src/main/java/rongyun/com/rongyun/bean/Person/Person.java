package rongyun.com.rongyun.bean.Person;

import android.support.annotation.NonNull;

import com.wg.viewandutils.SortAtoZ.view.PinyinUtils;
import com.wg.viewandutils.treeNode.PersonAttributes;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A chosen person or group member: passed between screens as JSON and kept for a moment in the
 * database while a member list is opened.
 */
@Table(name = "Person")
public class Person implements Comparable<Person> {

    @Column(name = "id", isId = true, autoGen = false)
    public String id;

    @Column(name = "name")
    public String name;

    @Column(name = "photoId")
    public String photoId;

    /** 部门id */
    public String pid;

    /** 首字母，用于排序和索引 */
    public String letter;

    /** true for the placeholder that stands for the add entry of a member grid */
    public boolean tag;

    public PersonAttributes mPersonAttributes;

    public Person() {
    }

    public Person(String name, String id) {
        this.name = name;
        this.id = id;
    }

    /**
     * Sets the index letter from the first pinyin character of the name; anything that is not A to
     * Z is grouped under "#".
     */
    public void parseLetter() {
        String pinyin = PinyinUtils.getPingYin(name);
        String sortString = pinyin != null && pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
        letter = sortString.matches("[A-Z]") ? sortString : "#";
    }

    /**
     * By index letter; a person without a letter sorts after every other.
     */
    @Override
    public int compareTo(@NonNull Person another) {
        if (letter == null) {
            return another.letter == null ? 0 : 1;
        } else if (another.letter == null) {
            return -1;
        }
        return letter.compareTo(another.letter);
    }
}
