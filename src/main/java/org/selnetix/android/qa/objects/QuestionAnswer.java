/*
 * Models one question and answer pair. Each side is a DataHolder with an optional file name and a
 * list of ContentHolder text entries, and each entry has an optional timestamp. The one-argument
 * constructors leave file or timestamp null.
 */
package org.selnetix.android.qa.objects;

import java.util.List;

public class QuestionAnswer {

    public final int type;
    public final DataHolder question, answer;

    QuestionAnswer(int type, DataHolder question, DataHolder answer){
        this.type = type;
        this.question = question;
        this.answer = answer;
    }

    /**
     * DataHolder and ContentHolder are inner, non-static classes, so creating one needs an
     * enclosing instance.
     */
    public class DataHolder {
        public final String file;
        public List<ContentHolder> content;

        DataHolder(String file, List<ContentHolder> content){
            this.file = file;
            this.content = content;
        }
        DataHolder(List<ContentHolder> content){
            this.file = null;
            this.content = content;
        }
        public class ContentHolder{
            public String timestamp;
            public final String text;

            ContentHolder(String timestamp, String text){
                this.timestamp = timestamp;
                this.text = text;
            }
            ContentHolder(String text){
                this.timestamp = null;
                this.text = text;
            }
        }
    }
}
