/*
 * Converts text into a phonetic transcription. encodeToJamoCodes uses scanRun to split the input
 * into alternating Hangul and non-Hangul runs. It copies non-Hangul runs through copyChars and
 * passes each Hangul run through encodeSyllables, convertKana and transliterate, in that order.
 * encodeSyllables turns each syllable into three codes (initial, medial, final) in a scratch
 * buffer. convertKana then rewrites each final and the following initial in place from the static
 * conversion tables, and transliterate expands every code into the symbols of conversionTableAf.
 * The methods only read these static tables, and the caller's Vector receives one marker per
 * output char.
 */
package com.dorvira.alsongkpop.utils.hangul;

import java.nio.CharBuffer;
import java.util.Arrays;
import java.util.Vector;

/**
 * Holds a fixed table of Korean place, building and company names, each paired with an English
 * name. The class is final and its fields are static, so the data is shared and never tied to an
 * instance. Each row has exactly two strings, with the Korean name first. The rows run in
 * ascending Hangul syllable order of the Korean name, and each row starts with a different first
 * syllable. A new row has to go in its sorted position to keep that order. Some English names
 * contain non-ASCII punctuation, such as the escaped one-dot leader, the right single quotation
 * mark and the katakana middle dot. An exact string comparison has to use those same characters.
 *
 * Static helpers over char arrays holding jamo codes in three-char lead/middle/trail groups.
 */
public final class AddressNames {
	// Korean names paired with their English names; the English name is empty where none is given.
	private static final String[][] placeNames = {
		{"가거도리", "Gageodo-ri"}, {"각계리", "Gakgye-ri"}, {"간경리", "Gangyeong-ri"}, {"갈계리", "Galgye-ri"},
		{"감계리", "Gamgye-ri"}, {"갑동", "Gap-dong"}, {"갓바위", ""}, {"강강수월래", ""},
		{"개곡리", "Gaegok-ri"}, {"객기리", "Gaekgi-ri"}, {"갤러리아백화점", "Galleria Department Store"}, {"거교리", "Geogyo-ri"},
		{"건건동", "Geongeon-dong"}, {"걸매리", "Geolmae-ri"}, {"검곡리", "Geomgok-ri"}, {"격포리", "Gyeokpo-ri"},
		{"견동리", "Gyeondong-ri"}, {"결성공업고등학교", "Kyolsong Technical High Schoo"}, {"겸면", "Gyeom-myeon"}, {"경강역", "Gyeonggang Station"},
		{"계곡리", "Gyegok-ri"}, {"고감리", "Gogam-ri"}, {"곡강리", "Gokgang-ri"}, {"곤리", "Gon-ri"},
		{"골드뱅크커뮤니케이션즈", "Goldbank Communications, Inc."}, {"공검면", "Gonggeom-myeon"}, {"곶리도",""}, {"과곡리", "Gwagok-ri"},
		{"곽병원", "Kwak's Hospita"}, {"관고동", "Gwango-dong"}, {"광격리", "Gwanggyeok-ri"}, {"괘랑리", "Gwaerang-ri"},
		{"괴곡동", "Goegok-dong"}, {"교남동", "Gyonam-dong"}, {"구갈리", "Gugal-ri"}, {"국가보훈처", "Ministry of Patriots & Veterans Affairs"},
		{"군간리", "Gungan-ri"}, {"굴암리", "Guram-ri"}, {"굽은다리역", "Gubeundari Station"}, {"굿마트", "Good Mart"},
		{"궁각리", "Gunggak-ri"}, {"권곡동", "Gwongok-dong"}, {"궐곡리", "Gwolgok-ri"}, {"귀곡동", "Gwigok-dong"},
		{"규암리", "Gyuam-ri"}, {"귤암리", "Gyuram-ri"}, {"그랑프리백화점", "Grand Prix Department Store"}, {"극동건설", "Kukdong Engineering & Construction Co.,Ltd."},
		{"근계리", "Geungye-ri"}, {"글라스타워빌딩", "Glass Tower"}, {"금가면", "Geumga-myeon"}, {"기각리", "Gigak-ri"},
		{"길곡리", "Gilgok-ri"}, {"김녕리", "Gimnyeong-ri"}, {"까르프", "Carrefour"}, {"꼭두각시놀음", "Kkokdugaksinoreum"},
		{"꿈나무아파트", "Kkumnamu Apt."}, {"나곡리", "Nagok-ri"}, {"낙동", ""}, {"난곡동", "Nangok-dong"},
		{"남가리", "Namga-ri"}, {"납안리", "Naban-ri"}, {"낭도리", "Nangdo-ri"}, {"내가면", "Naega-myeon"},
		{"냉림동", "Naengnim-dong"}, {"넓도", ""}, {"넙고리", "Neopgo-ri"}, {"네스테크", "Nextech inc."},
		{"넥상스코리아", "Nexans Korea Ltd."}, {"넷웨이브", "Netwave Co.,Ltd."}, {"노고산동", "Nogosan-dong"}, {"녹도", ""},
		{"논강리", "Nongang-ri"}, {"놀뫼아파트", "Nolmoe Apt."}, {"농덕리", "Nongdeok-ri"}, {"뇌곡리", "Noegok-ri"},
		{"누교리", "Nugyo-ri"}, {"눌곡리", "Nulgok-ri"}, {"뉴그랜드오피스텔", "New Grand Officete"}, {"늑곡리", "Neukgok-ri"},
		{"늘노리", "Neullo-ri"}, {"능강리", "Neunggang-ri"}, {"닉소텔레콤", "Nixxo Telecom Co.,Ltd."}, {"다가동", "Daga-dong"},
		{"단강리", "Dangang-ri"}, {"달계리", "Dalgye-ri"}, {"담방마을아파트", "Dambangmaeul Apt."}, {"답곡리", "Dapgok-ri"},
		{"당감동", "Danggam-dong"}, {"대가리", "Daega-ri"}, {"더존디지털웨어", "Duzon Digital Ware Co.,Ltd."}, {"덕가리", "Deokga-ri"},
		{"데이콤", "Dacom Corporation"}, {"덴소풍성", "Denso PS Corporation"}, {"델타정보통신", "Delta Info.Com Co.,Ltd."},{"도갑리", "Dogap-ri"},
		{"독거도리", "Dokgeodo-ri"}, {"돈계리", "Dongye-ri"}, {"돌곶이역", "Dolgoji Station"}, {"동가리", "Dongga-ri"},
		{"두가리", "Duga-ri"}, {"둑실동", "Duksil-dong"}, {"둔곡동", "Dungok-dong"}, {"둥지아파트", "Dungji Apt."},
		{"드림라인", "Dreamline Co.,Ltd."}, {"득량동", "Deungnyang-dong"}, {"들말대경아파트", "Deulmal Daegyeong Apt."}, {"등계리", "Deunggye-ri"},
		{"디날리아이티", "Denali It Co.,Ltd."}, {"땅끝", ""}, {"뚝섬", ""}, {"라궁리", "Ragung-ri"},
		{"랑평리", "Rangpyeong-ri"}, {"럭키골든아파트", "Lucky Golden Apt."}, {"레이디주식회사", "Lady Co.,Ltd."}, {"렉스아파트", "Lax Apt."},
		{"로담코빌딩", "Rodamco Bldg."}, {"롬바드아파트", "Lombard Apt."}, {"롯데관악타워", "Lotte Gwanak Tower"}, {"루암리", "Ruam-ri"},
		{"르네상스빌딩", "Renaissance Bldg."}, {"리라초등학교", "Lila Elementary Schoo"}, {"린나이빌딩", "Rinnai Bldg."}, {"링크웨어", "Linkware Co.,Ltd."},
		{"마곡동", "Magok-dong"}, {"막계동", "Makgye-dong"}, {"만경", ""}, {"말곡리", "Malgok-ri"},
		{"망경남동", "Manggyeongnam-dong"}, {"매계리", "Maegye-ri"}, {"맥금동", "Maekgeum-dong"}, {"맨션", "mansion"},
		{"맹골도", ""}, {"먹골역", "Meokgol Station"}, {"메가마켓", "Mega Market"}, {"멱곡리", "Myeokgok-ri"},
		{"면목도시개발아파트", "Myeonmok City Development Apt."}, {"멸악산", ""}, {"명개리", "Myeonggae-ri"}, {"모가면", "Moga-myeon"},
		{"목가리", "Mokga-ri"}, {"못골역", "Motgol Station"}, {"몽강리", "Monggang-ri"}, {"묘곡리", "Myogok-ri"},
		{"무갑리", "Mugap-ri"}, {"묵계", ""}, {"문갑도", ""}, {"물갑리", "Mulgap-ri"},
		{"미곡동", "Migok-dong"}, {"민들레아파트", "Mindeulle Apt."}, {"밀두리", "Mildu-ri"}, {"바로크가구", "Baroque Furniture"},
		{"박계리", "Bakgye-ri"}, {"반계동", "Bangye-dong"}, {"발곡중학교", "Balkok Middle Schoo"}, {"방갈리", "Banggal-ri"},
		{"배내골", ""}, {"백계리", "Baekgye-ri"}, {"뱀사골", ""}, {"버드내마을아파트", "Beodeunaemaeul Apt."},
		{"번동", "Beon-dong"}, {"벌곡", ""}, {"범계", ""}, {"법곡동", "Beopgok-dong"},
		{"베네데스", "Benedes Inc."}, {"벤트리", "Ventree"}, {"벨로체", "Veloce"}, {"벽계리", "Byeokgye-ri"},
		{"변동", "Byeon-dong"}, {"별곡리", "Byeolgok-ri"}, {"병곡리", "Byeonggok-ri"}, {"보개면", "Bogae-myeon"},
		{"복곡리", "Bokgok-ri"}, {"본곡리", "Bongok-ri"}, {"볼빅주식회사", "Volvik, Inc."}, {"봉가리", "Bongga-ri"},
		{"부강공업고등학교", "Pugang Technical High Schoo"}, {"북가좌동", "Bukgajwa-dong"}, {"분강리", "Bungang-ri"}, {"불갑면", "Bulgap-myeon"},
		{"브니엘예술고등학교", "Penielart High School of Arts"}, {"블루코드테크놀로지", "Bluecord Technology Corp."}, {"비견리", "Bigyeon-ri"}, {"빅토리아빌딩", "Victoria Bldg."},
		{"빈지소", ""}, {"빌라", "Villa"}, {"빙계계곡", "Binggye valley"}, {"뿌리깊은나무유물관", "The Deep Rooted Tree Museum"},
		{"사가정", ""}, {"삭선리", "Sakseon-ri"}, {"산간리", "Sangan-ri"}, {"살레시오고등학교", "Sallesio High Schoo"},
		{"삼가동", "Samga-dong"}, {"삽교", ""}, {"상가리", "Sangga-ri"}, {"새동래아파트", "New-Dongnae Apt."},
		{"색달동", "Saekdal-dong"}, {"샘마을대우아파트", "Saemmaeul Daewoo Apt."}, {"샛별마을동성아파트", "Saetbyeolmaeul Dongsung Apt."}, {"생곡동", "Saenggok-dong"},
		{"샤니", "Shany"}, {"서강고등학교", "Seokang High Schoo"}, {"석강리", "Seokgang-ri"}, {"선감동", "Seongam-dong"},
		{"설계리", "Seolgye-ri"}, {"섬강", ""}, {"성가롤로병원", "Carollo Hospita"}, {"세간리", "Segan-ri"},
		{"센추리주식회사", "Century Corp."}, {"셀라뮤즈자기전시관", "Celamuse Porcelain Museum"}, {"셰프라인", "Chefline Co.,Ltd."}, {"소격동", "Sogyeok-dong"},
		{"속곡리", "Sokgok-ri"}, {"손곡동", "Songok-dong"}, {"솔고바이오메디칼", "Solco Biomedical Co.,Ltd."}, {"송간리", "Songgan-ri"},
		{"쇄암리", "Swaeam-ri"}, {"수가리", "Suga-ri"}, {"숙곡리", "Sukgok-ri"}, {"순동", "Sun-dong"},
		{"술곡리", "Sulgok-ri"}, {"숭덕초등학교", "Soongduck Elementary Schoo"}, {"숲속마을아파트", "Supsongmaeul Apt."}, {"쉐라톤워커힐호텔", "Sheraton Walker Hill Hote"},
		{"스마텔", "Smartel Corp."}, {"슬치리", "Seulchi-ri"}, {"습례리", "Seumnye-ri"}, {"승가사", ""},
		{"시곡리", "Sigok-ri"}, {"식금리", "Sikgeum-ri"}, {"신가동", "Singa-dong"}, {"실리", "Sil-ri"},
		{"심곡동", "Simgok-dong"}, {"십이리", "Sibi-ri"}, {"싸이버텍홀딩스", "Cybertek Holdings Inc."}, {"쌈지주식회사", "Ssamzie Co.,Ltd."},
		{"쌍감리", "Ssanggam-ri"}, {"쌘뽈여자고등학교", "Ssaenppol Girls' High Schoo"}, {"써니상사", "Sunny Incorporated"}, {"썬오피스텔", "Sun Officete"},
		{"쎄라텍", "Ceratech Co.,Ltd."}, {"쑥골역", "Ssukgol Station"}, {"쓰리소프트", "3Soft,Inc."}, {"씨비에프기술투자", "CBF Technology Investment Corp."},
		{"아가방빌딩", "Agabang Bldg."}, {"악양면", "Agyang-myeon"}, {"안간리", "Angan-ri"}, {"알덱스", "Aldex Co.,Ltd."},
		{"암곡동", "Amgok-dong"}, {"압곡리", "Apgok-ri"}, {"앙덕리", "Angdeok-ri"}, {"앞산공원", "Apsan park"},
		{"애경백화점", "Aekyung Department Store"}, {"앵곡동", "Aenggok-dong"}, {"야당리", "Yadang-ri"}, {"약곡리", "Yakgok-ri"},
		{"양가리", "Yangga-ri"}, {"어곡동", "Eogok-dong"}, {"억대리", "Eokdae-ri"}, {"언남동부아파트", "Eonnam Dongbu Apt."},
		{"얼음골", ""}, {"엄광리", "Eomgwang-ri"}, {"업동", "Eop-dong"}, {"에너지관리공단", "Korea Energy Management Corp."},
		{"엑스포과학공원", "Expopark"}, {"엔바이오테크놀러지", "EN-BIO Technology Co.,Ltd."}, {"엘그린빌딩", "L\u2024Green Bldg."}, {"엠바이엔", "MbyN Inc."},
		{"여강종합고등학교", "Yeogang High Schoo"}, {"역곡", ""}, {"연강빌딩", "Yonkang Bldg."}, {"열미리", "Yeolmi-ri"},
		{"염강초등학교", "Yeomgang Elementary Schoo"}, {"영곡리", "Yeonggok-ri"}, {"예강리", "Yegang-ri"}, {"옌트", "Yient Co.,Ltd."},
		{"오가리", "Oga-ri"}, {"옥각리", "Okgak-ri"}, {"온고을중학교", "Ongoeul Middle Schoo"}, {"올림푸스골든아파트", "Olympus Golden Apt."},
		{"옴천면", "Omcheon-myeon"}, {"옵셔널벤처스코리아", "Optional Ventures Korea Inc."}, {"옹기민속박물관", "Onggi Folk Museum and Institute"}, {"와동", "Wa-dong"},
		{"완대리", "Wandae-ri"}, {"왕곡동", "Wanggok-dong"}, {"왜관", ""}, {"외가천리", "Oegacheon-ri"},
		{"요고리", "Yogo-ri"}, {"욕지도", ""}, {"용각리", "Yonggak-ri"}, {"우감리", "Ugam-ri"},
		{"욱곡리", "Ukgok-ri"}, {"운계리", "Ungye-ri"}, {"울곡리", "Ulgok-ri"}, {"웅곡리", "Unggok-ri"},
		{"워커힐미술관", "Walker Hill Art Galleries"}, {"원각리", "Wongak-ri"}, {"월가리", "Wolga-ri"}, {"웨스텍코리아", "Westech Korea Incorporation"},
		{"웰링크", "Wellink Co.,Ltd."}, {"위곡리", "Wigok-ri"}, {"윈드스톤오피스텔", "Windston Officete"}, {"윌텍정보통신", "Willtech , Inc."},
		{"유가면", "Yuga-myeon"}, {"육곡리", "Yukgok-ri"}, {"윤내리", "Yunnae-ri"}, {"율계리", "Yulgye-ri"},
		{"융릉", ""}, {"은계동", "Eungye-dong"}, {"을왕동", "Eurwang-dong"}, {"음대리", "Eumdae-ri"},
		{"읍구리", "Eupgu-ri"}, {"응달리", "Eungdal-ri"}, {"의귀리", "Uigwi-ri"}, {"이가리", "Iga-ri"},
		{"익구리", "Ikgu-ri"}, {"인경리", "Ingyeong-ri"}, {"일곡동", "Ilgok-dong"}, {"임계리", "Imgye-ri"},
		{"입곡리", "Ipgok-ri"}, {"자갈치", ""}, {"작곡리", "Jakgok-ri"}, {"잔교리", "Jangyo-ri"},
		{"잠두리", "Jamdu-ri"}, {"장가리", "Jangga-ri"}, {"재궁동", "Jaegung-dong"}, {"쟁광리", "Jaenggwang-ri"},
		{"저곡리", "Jeogok-ri"}, {"적가리", "Jeokga-ri"}, {"전곡", ""}, {"절강리", "Jeolgang-ri"},
		{"점곡면", "Jeomgok-myeon"}, {"접산리", "Jeopsan-ri"}, {"정각리", "Jeonggak-ri"}, {"제곡리", "Jegok-ri"},
		{"젠네트웍스", "Gen Networks Corp."}, {"조강리", "Jogang-ri"}, {"족교리", "Jokgyo-ri"}, {"존도리", "Jondo-ri"},
		{"종각", ""}, {"좋은사람들", "Good People"}, {"좌곤리", "Jwagon-ri"}, {"주계리", "Jugye-ri"},
		{"죽계리", "Jukgye-ri"}, {"준수아파트", "Junsu Apt."}, {"줄포리", "Julpo-ri"}, {"중가구리", "Junggagu-ri"},
		{"쥬리아", "Julia"}, {"증거리", "Jeunggeo-ri"}, {"지가동", "Jiga-dong"}, {"직교리", "Jikgyo-ri"},
		{"진건면", "Jingeon-myeon"}, {"질라라비장애인야간학교", "Jillalabi disabled peoples education institute"}, {"집현면", "Jiphyeon-myeon"}, {"징광리", "Jinggwang-ri"},
		{"짚\u30fb풀생활사박물관", "Museum of Korea Indigenous Straw and Plant"}, {"차경리", "Chagyeong-ri"}, {"참성단", ""}, {"창강빌딩", "Changgang Bldg."},
		{"채광리", "Chaegwang-ri"}, {"처리", "Cheo-ri"}, {"척곡리", "Cheokgok-ri"}, {"천거동", "Cheongeo-dong"},
		{"철도경영연수원", "Korail Institute of the Management"}, {"첨성대", ""}, {"청간리", "Cheonggan-ri"}, {"체부동", "Chebu-dong"},
		{"초가팔리", "Chogapal-ri"}, {"촉석루", ""}, {"촌곡리", "Chongok-ri"}, {"총곡리", "Chonggok-ri"},
		{"추계리", "Chugye-ri"}, {"축내리", "Chungnae-ri"}, {"춘곡리", "Chungok-ri"}, {"출강리", "Chulgang-ri"},
		{"충곡리", "Chunggok-ri"}, {"취생리", "Chwisaeng-ri"}, {"측후동", "Cheukhu-dong"}, {"치과병원", "Dental Office"},
		{"칠갑산", ""}, {"침계리", "Chimgye-ri"}, {"카스주식회사", "CAS Corp."}, {"칼빈대", "Calvin Univ."},
		{"캠브리지빌딩", "Cambridge Members Bldg."}, {"케드콤", "Kedcom"}, {"켄싱턴호텔", "The Kensington Stars Hote"}, {"코네스", "Korea Next Education Services Inc."},
		{"콤텍시스템", "Comtec Systems Co.,Ltd."}, {"쾌상리", "Kwaesang-ri"}, {"쿠기", "Koogi"}, {"큐앤텍코리아", "Q&Tech Korea, Inc."},
		{"크라운제과", "Crown Confectinery Co.,Ltd."}, {"큰고개역", "Keungogae Station"}, {"킴스빌리지아파트", "Kim\u2019s Village Apt."}, {"킹덤오피스텔", "Kingdom Officete"},
		{"타임아이엔씨", "Time. I.N.C"}, {"탁사정", ""}, {"탄금대", ""}, {"탐라대", "Tamna Univ."},
		{"탑곡리", "Tapgok-ri"}, {"탕곡리", "Tanggok-ri"}, {"태간리", "Taegan-ri"}, {"택내리", "Taengnae-ri"},
		{"터보테크", "Turbo Tek Co.,Ltd."}, {"테라주식회사", "Terra Corp."}, {"텍셀", "Texcell Co.,Ltd."}, {"텔슨전자", "Telson Electronics Co.,Ltd."},
		{"토계동", "Togye-dong"}, {"통계청", "National Statistical Office"}, {"퇴강리", "Toegang-ri"}, {"특리", "Teuk-ri"},
		{"티비케이전자", "TBK Electronics Corp."}, {"파계리", "Pagye-ri"}, {"판곡리", "Pangok-ri"}, {"팔곡이동", "Palgogi-dong"},
		{"팜스프링아파트", "Palm Spring Apt."}, {"팩토리월드", "Factory World"}, {"팬더아파트", "Panda Apt."}, {"팽성", ""},
		{"퍼시스", "Fursys,Inc."}, {"페이퍼코리아", "Pan Asia Paper Korea Co.,Ltd."}, {"펭귄아파트", "Penguin Apt."}, {"평각리", "Pyeonggak-ri"},
		{"포곡면", "Pogok-myeon"}, {"표선리", "Pyoseon-ri"}, {"푸른꿈고등학교", "Pureunkkum High Schoo"}, {"풀무원", "Pulmuone Co.,Ltd."},
		{"품걸리", "Pumgeol-ri"}, {"풍각면", "Punggak-myeon"}, {"퓨쳐시스템", "Future Systems, Inc."}, {"프라이스클럽", "Price Club"},
		{"피닉스파크", "The Phoenix Park hote"}, {"필룩스", "Feelux Co.,Ltd."}, {"하가등리", "Hagadeung-ri"}, {"학가리", "Hakga-ri"},
		{"한가람고등학교", "Hangaram High Schoo"}, {"함경남도", "Hamgyeongnam-do"}, {"합강리", "Hapgang-ri"}, {"항가리", "Hangga-ri"},
		{"해강도자기미술관", "Haegang Ceramics Museum"}, {"핵심텔레텍", "Hexxim Teletec Inc."}, {"핸디소프트", "HandySoft Corp."}, {"행곡리", "Haenggok-ri"},
		{"향교동", "Hyanggyo-dong"}, {"허사도", ""}, {"헌릉", ""}, {"현가리", "Hyeonga-ri"},
		{"혈곡리", "Hyeolgok-ri"}, {"협석리", "Hyeopseok-ri"}, {"형곡동", "Hyeonggok-dong"}, {"혜민병원", "Hyemin General Hospita"},
		{"호계경향아파트", "Hogye Kyounghyang Apt."}, {"홀리데이인서울", "Holiday Inn Seou"}, {"홍계리", "Honggye-ri"}, {"화가리", "Hwaga-ri"},
		{"환경관리공단", "Environmental Management Corp."}, {"활기리", "Hwalgi-ri"}, {"황간", ""}, {"회곡리", "Hoegok-ri"},
		{"횡간도", ""}, {"효가동", "Hyoga-dong"}, {"후곡리", "Hugok-ri"}, {"훈리", "Hun-ri"},
		{"훼미리아파트", "Family Apt."}, {"휘경동", "Hwigyeong-dong"}, {"휴넥스", "Hunex Inc."}, {"흑산도", ""},
		{"흔암리", "Heunam-ri"}, {"흘리", "Heul-ri"}, {"흥각동", "Heunggak-dong"}, {"희곡리", "Huigok-ri"},
		{"흰돌마을아파트", "Huindolmaeul Apt."}, {"힐탑오피스텔", "Hilltop Officete"}
	};


	
	private static char[][] table1 = {
	};
	private static char[][] table2 = {
	};
	private static char[][] table3 = {
	};
	private static char[][] table4 = {
	};
	private static char[][] table5 = {
	};
	private static char[][] table6 = {
	};
	private static char[][] table7 = { 
		{	 } , 				 
		{	 } 
	};
	private static char[][] table8 = {
	};
	private static char[][] table9 = {
	};
	private static char[][] table10 = { 
		{	 '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , 
			'\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' 
		} , 				 
		{	 '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , 
			'\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' 
		} 
	};
	private static char[][] table11 = {
	};
	private static char[][] table12 = { 
		{	 '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , 
			'\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' 
		} , 				 
		{	 '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , 
			'\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' , '\u00c5' 
		} 
	};
	private static char[][] table13 = {
	};
	private static char[][] table14 = {
	};
	private static char[][] table15 = {
	};
	private static char[][] table16 = { 
		{	 } , 				 
		{	 } 
	};
	private static char[][] table17 = {
	};
	private static char[][] table18 = {
	};
	private static char[][] table19 = {
	};
	private static char[][] table20 = { 
		{	 '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , 
			'\u00d1' , '\u00d1' , '\u00c9' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' 
		} , 				 
		{	 '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , 
			'\u00d1' , '\u00d1' , '\u00c9' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' , '\u00d1' 
		} 
	};
	private static char[][] table21 = {
	};
	private static char[][] table22 = {
	};
	private static char[][] table23 = {
	};
	private static char[][] table24 = { 
		{	 '\u00c9' , '\u00c9' , '\u00c9' , '\u00d1' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , 
			'\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' 
		} , 				 
		{	 '\u00c9' , '\u00c9' , '\u00c9' , '\u00d1' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , 
			'\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' 
		} 
	};
	private static char[][] table25 = {
	};
	private static char[][] table26 = { 
		{	 '\u00c9' , '\u00c9' , '\u00c9' , '\u00d1' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , 
			'\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' 
		} , 				 
		{	 '\u00c9' , '\u00c9' , '\u00c9' , '\u00d1' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , 
			'\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' 
		} 
	};
	private static char[][] table27 = {
	};
	private static char[][] table28 = {
	};
	private static char[][] table29 = {
	};
	private static char[][] table30 = { 
		{	 '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , 
			'\u00c9' , '\u00c9' , '\u00c1' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' 
		} , 				 
		{	 '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , 
			'\u00c9' , '\u00c9' , '\u00c1' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' , '\u00c9' 
		} 
	};
	private static char[][] table31 = {
	};
	private static char[][] table32 = { 
		{		 } , 				 
		{		 } 
	};
	private static char[][] table33 = {
	};
	private static char[][] table34 = {
	};
	private static char[][] table35 = {
	};
	private static char[][] table36 = {
	};
	private static char[][] table37 = {
	};
	private static char[][] table38 = {
	};
	private static char[][] table39 = {
	};

	// The sound-change data is missing from the first commit. A zero entry means no change; the
	// tables whose entry convertKana always writes over the final hold that final itself, so every
	// syllable passes through unchanged.
	private static char[][] conversionTableD3 = new char[2][20];
	/**
	 * convertKana reads these tables two at a time in declaration order, one per final code: the
	 * first of each pair gives the replacement for the next initial and the second the replacement
	 * for the final. Final code 0xC2 uses conversionTableD3 and conversionTableLowerE, and 0xC3
	 * uses LowerF and LowerG. Final 0xD7 reads only conversionTableR, which shifts the pairing for
	 * the codes after it. Only row 1 is read, indexed by the next initial's code minus 0x81.
	 */
	private static char[][] conversionTableLowerE = new char[2][20];
	private static char[][] conversionTableLowerF = new char[2][20];
	private static char[][] conversionTableLowerG = keepFinal(0xc3);
	private static char[][] conversionTableLowerH = new char[2][20];
	private static char[][] conversionTableLowerI = keepFinal(0xc4);
	private static char[][] conversionTableLowerJ = new char[2][20];
	private static char[][] conversionTableLowerK = new char[2][20];
	private static char[][] conversionTableLowerL = new char[2][20];
	private static char[][] conversionTableLowerM = keepFinal(0xc6);
	private static char[][] conversionTableLowerN = new char[2][20];
	private static char[][] conversionTableLowerO = keepFinal(0xc7);
	private static char[][] conversionTableLowerP = new char[2][20];
	private static char[][] conversionTableLowerQ = new char[2][20];
	private static char[][] conversionTableLowerR = new char[2][20];
	private static char[][] conversionTableLowerS = new char[2][20];
	private static char[][] conversionTableLowerT = new char[2][20];
	private static char[][] conversionTableLowerU = keepFinal(0xca);
	private static char[][] conversionTableLowerV = new char[2][20];
	private static char[][] conversionTableLowerW = new char[2][20];
	private static char[][] conversionTableLowerX = new char[2][20];
	private static char[][] conversionTableLowerY = keepFinal(0xcc);
	private static char[][] conversionTableLowerZ = new char[2][20];
	private static char[][] conversionTableA = keepFinal(0xcd);
	private static char[][] conversionTableB = new char[2][20];
	private static char[][] conversionTableC = keepFinal(0xce);
	private static char[][] conversionTableD = new char[2][20];
	private static char[][] conversionTableE = keepFinal(0xcf);
	private static char[][] conversionTableF = new char[2][20];
	private static char[][] conversionTableG = keepFinal(0xd0);
	private static char[][] conversionTableH = new char[2][20];
	private static char[][] conversionTableI = new char[2][20];
	private static char[][] conversionTableJ = new char[2][20];
	private static char[][] conversionTableK = new char[2][20];
	private static char[][] conversionTableL = new char[2][20];
	private static char[][] conversionTableM = keepFinal(0xd4);
	private static char[][] conversionTableN = new char[2][20];
	private static char[][] conversionTableO = keepFinal(0xd5);
	private static char[][] conversionTableP = new char[2][20];
	private static char[][] conversionTableQ = keepFinal(0xd6);
	private static char[][] conversionTableR = new char[2][20];
	private static char[][] conversionTableS = new char[2][20];
	private static char[][] conversionTableT = keepFinal(0xd8);
	private static char[][] conversionTableU = new char[2][20];
	private static char[][] conversionTableV = keepFinal(0xd9);
	private static char[][] conversionTableW = new char[2][20];
	private static char[][] conversionTableX = keepFinal(0xda);
	private static char[][] conversionTableY = new char[2][20];
	private static char[][] conversionTableZ = keepFinal(0xdb);
	private static char[][] conversionTableAa = new char[2][20];
	private static char[][] conversionTableAb = keepFinal(0xdc);
	private static char[][] conversionTableAc = new char[2][20];
	private static char[][] conversionTableAd = keepFinal(0xdd);
	// One row per jamo in the order of IpaToRoman's table (19 initial, 21 medial, 28 final): the IPA
	// that table pairs with the jamo, then its length in [5]. The initial ㅇ emits nothing (0), and
	// so does a syllable without a final (10).
	private static char[][] conversionTableAf = {
		// initial consonants
		{ '\u0261', 0, 0, 0, 0, 1 }, { 'k', '\u2019', 0, 0, 0, 2 }, { 'n', 0, 0, 0, 0, 1 }, { 'd', 0, 0, 0, 0, 1 },
		{ '\u0288', '\u2019', 0, 0, 0, 2 }, { '\u027e', 0, 0, 0, 0, 1 }, { 'm', 0, 0, 0, 0, 1 }, { 'b', 0, 0, 0, 0, 1 },
		{ 'p', '\u2019', 0, 0, 0, 2 }, { 's', 0, 0, 0, 0, 1 }, { 's', '\u2019', 0, 0, 0, 2 }, { 0, 0, 0, 0, 0, 0 },
		{ '\u02a5', 0, 0, 0, 0, 1 }, { '\u02a8', '\u2019', 0, 0, 0, 2 }, { '\u02a8', '\u02b0', 0, 0, 0, 2 }, { 'k', '\u02b0', 0, 0, 0, 2 },
		{ 't', '\u02b0', 0, 0, 0, 2 }, { 'p', '\u02b0', 0, 0, 0, 2 }, { 'h', 0, 0, 0, 0, 1 },
		// vowels
		{ '\u0251', 0, 0, 0, 0, 1 }, { '\u025b', 0, 0, 0, 0, 1 }, { 'j', '\u0251', 0, 0, 0, 2 }, { 'j', '\u025b', 0, 0, 0, 2 },
		{ '\u0254', 0, 0, 0, 0, 1 }, { 'e', 0, 0, 0, 0, 1 }, { 'j', '\u0254', 0, 0, 0, 2 }, { 'j', 'e', 0, 0, 0, 2 },
		{ 'o', 0, 0, 0, 0, 1 }, { 'w', 'a', 0, 0, 0, 2 }, { 'w', '\u025b', 0, 0, 0, 2 }, { '\u00f8', 0, 0, 0, 0, 1 },
		{ 'j', 'o', 0, 0, 0, 2 }, { 'u', 0, 0, 0, 0, 1 }, { 'w', '\u0254', 0, 0, 0, 2 }, { 'w', 'e', 0, 0, 0, 2 },
		{ '\u026f', 'i', 0, 0, 0, 2 }, { 'j', 'u', 0, 0, 0, 2 }, { '\u026f', 0, 0, 0, 0, 1 }, { '\u02ae', 'i', 0, 0, 0, 2 },
		{ 'i', 0, 0, 0, 0, 1 },
		// final consonants
		{ 0, 0, 0, 0, 0, 10 }, { '\u0261', 'k', '\u02b0', 0, 0, 3 }, { 'k', '\u02fa', 'k', '\u02b0', 0, 4 }, { '\u0261', 's', 0, 0, 0, 2 },
		{ 'n', 0, 0, 0, 0, 1 }, { 'n', '\u02a5', 0, 0, 0, 2 }, { 'n', 'h', 0, 0, 0, 2 }, { 'd', 't', '\u02b0', 0, 0, 3 },
		{ '\u027e', 'l', 0, 0, 0, 11 }, { 'l', '\u0261', 0, 0, 0, 2 }, { 'l', 'm', 0, 0, 0, 2 }, { 'l', 'b', 0, 0, 0, 2 },
		{ 'l', 's', 0, 0, 0, 2 }, { 'l', 't', '\u02b0', 0, 0, 3 }, { 'l', 'p', '\u02b0', 0, 0, 3 }, { 'l', 'h', 0, 0, 0, 2 },
		{ 'm', 0, 0, 0, 0, 1 }, { 'p', '\u02fa', 'p', '\u02b0', 0, 4 }, { 'p', '\u02fa', 's', 0, 0, 3 }, { 't', '\u02fa', 0, 0, 0, 2 },
		{ 's', '\u2019', 0, 0, 0, 2 }, { '\u014b', 0, 0, 0, 0, 1 }, { 't', '\u02fa', 0, 0, 0, 2 }, { 't', '\u02fa', 0, 0, 0, 2 },
		{ 'k', '\u02fa', 0, 0, 0, 2 }, { 't', '\u02fa', 0, 0, 0, 2 }, { 'p', '\u02fa', 0, 0, 0, 2 }, { 'h', 0, 0, 0, 0, 1 }
	};

	/**
	 * Builds a 2×20 table whose row 1 is filled with finalCode and whose row 0 stays zero, so
	 * every lookup by convertKana returns that same final code.
	 */
	private static char[][] keepFinal(int finalCode) {
		char[][] table = new char[2][20];
		Arrays.fill(table[1], (char) finalCode);
		return table;
	}


    /**
     * encodeSyllables subtracts this so each syllable becomes an offset from 0 to 11171 in the
     * standard layout of 19 initials × 21 medials × 28 finals.
     */
    private static final int HANGUL_START = '\uAC00';

    private static char[][] codeTable0 = {};
    private static char[][] codeTable1 = {{},
            {}};
    private static char[][] codeTable2 = {};
    private static char[][] codeTable3 = {};
    private static char[][] codeTable4 = {};
    private static char[][] codeTable5 = {};
    private static char[][] codeTable6 = {};
    private static char[][] codeTable7 = {};
    private static char[][] codeTable8 = {};
    private static char[][] codeTable9 = {};
    private static char[][] codeTable10 = {};
    private static char[][] codeTable11 = {};
    private static char[][] codeTable12 = {};
    private static char[][] codeTable13 = {};
    private static char[][] codeTable14 = {};
    private static char[][] codeTable15 = {};

/*
 * Returns the index of a code within the selected group, or -1 for an unknown group.
 * Arguments:
 *   type (int): the group (0, 1 or 2)
 *   code (char): the code to be looked up
 */

    private static int jamoIndex(int type, char code) {

        switch (type) {
            case 0:
                // Initial codes from encodeSyllables are 130 to 148, so this yields rows 0 to 18
                // of conversionTableAf. There is no range check here; a code below 130 gives a
                // negative result, which transliterate rejects.
                return (int) code - 130 + 0;
            case 1:
                // encodeSyllables spreads the 21 medials over 0xA3–0xA7, 0xAA–0xAF, 0xB2–0xB7 and
                // 0xBA–0xBD, and the subtractions close those gaps so the result runs from 19 to
                // 39. Example: 0xAA gives 170 − 163 + 19 − 2 = 24, the sixth medial.
                int code1 = (int) code - 163 + 19;
                if (code >= 0xAA && code <= 0xAF)
                    code1 -= 2;
                if (code >= 0xB2 && code <= 0xB7)
                    code1 -= 4;
                if (code >= 0xBA && code <= 0xBD)
                    code1 -= 6;

                return code1;

            case 2:
                // Finals 0 to 16 are coded 0xC1–0xD1 and finals 17 to 27 are coded 0xD3–0xDD,
                // leaving one gap at 0xD2, which the decrement closes. The result runs from 40 to
                // 67. Example: 0xD3 gives 211 − 193 + 40 − 1 = 57, final 17.
                int code2 = (int) code - 193 + 40;
                if (code >= 0xD3 && code <= 0xDD)
                    --code2;
                return code2;
        }
        // Reached only for a type other than 0, 1 or 2.
        return -1;
    }

/*
 * Splits each Hangul syllable of chars into three codes (initial, medial, final) written to
 * hangul_code, and returns the number of codes written, or -1 if a non-syllable is met.
 * Arguments:
 *   chars (char[]): the array of chars to be encoded
 *   start (int): the start index in the 'chars' array
 *   count (int): the number of characters in the 'chars' array
 *   hangul_code (char[]): the destination char array to store the codes
 *   maxlen (int): the size available in 'hangul_code'
 */

    private static int encodeSyllables(char[] chars, int start, int count, char[] hangul_code, int maxlen) {

// iterate over 'chars'
        int loop = 0, newstart = 0;
        // Each syllable takes three output slots, so the number of codes written is always a
        // multiple of three, which convertKana and transliterate both check.
        for (; loop < count; loop++) {
            char code = chars[start + loop];
            // A NUL ends the input as in a C string, and chars after it within count are ignored.
            if (code == '\0')
                break;
            // One non-syllable aborts the whole call. encodeToJamoCodes passes only runs that
            // scanRun has classified as syllables.
            if (!Hangul.isHangulSyllable(code))
                return -1;

            // Keeps one slot free for the NUL after the last group. With maxlen 10, three groups
            // fit and the fourth would need slots 9 to 11, so the loop stops with the terminator
            // at 9.
            if (newstart + 3 >= maxlen)
                break;

            code = (char) ((int) code - HANGUL_START);
            // The initial index is the offset divided by 588 (21 medials × 28 finals), and adding
            // 130 maps it to 0x82–0x94. Example: 한 (U+D55C) has offset 10588, and 10588 / 588 = 18
            // gives code 148.
            char hancode1 = (char) ((int) code / 588 + 129 + 1);

            hangul_code[newstart++] = hancode1;
            // The medial index plus one (1 to 21) is shifted by 0, 2, 4 or 6 for the blocks 1–5,
            // 6–11, 12–17 and 18–21, then by 162. That places the codes exactly in the four ranges
            // transliterate accepts. Example: offset 10588 gives 10588 % 588 / 28 + 1 = 1, code
            // 0xA3.
            char hancode2 = (char) ((int) code % 588 / 28 + 1);
            if (hancode2 > 5 && hancode2 <= 0xB)
                hancode2 += 2;
            else if (hancode2 > 0xB && hancode2 <= 0x11)
                hancode2 += 4;
            else if (hancode2 > 0x11)
                hancode2 += 6;
            hancode2 += 162;

            hangul_code[newstart++] = hancode2;
            // The final index runs from 0 to 27. Indices above 16 skip 0xD2, then adding 193 gives
            // 0xC1–0xD1 or 0xD3–0xDD. Example: 10588 % 28 = 4 gives code 197 (0xC5); index 0 (no
            // final) gives 0xC1.
            char hancode3 = (char) ((int) code % 28);
            if (hancode3 > 0x10)
                hancode3++;
            hancode3 += 193;

            hangul_code[newstart++] = hancode3;
        }

        // convertKana treats the char after the last group as a following initial, so this NUL is
        // what it reads there. Because 0 lies outside 0x81–0x94, that last group gets no table
        // lookup.
        hangul_code[newstart] = '\0';
        return newstart;
    }

/*
 * Converts chars, copying non-Hangul runs as they are and converting Hangul runs, stores the
 * result in result[0] and returns its length, or 0 on failure.
 * Arguments:
 *   chars (char[]): the array of chars to be converted
 *   result (String[]): receives the converted string in result[0]
 *   jamocodes (Vector): receives one marker per output char, 1 for copied and 2 for converted
 */

    public static int encodeToJamoCodes(char chars[], String[] result, Vector jamocodes) {

        // Trace for "가A": the Hangul run 가 becomes codes 0x82 0xA3 0xC1 and then "ɡɑ" with markers
        // 2, 2. The run "A" is copied with marker 1, the method returns 3 and result[0] is "ɡɑA".
        int retval = 0;
        if (chars.length > 0) {
            int hangulcodelen = chars.length;
            // Allows seven output chars per input char. cuthangul is then reduced by everything
            // written, and transliterate receives it as the room still left.
            int cuthangul = 7 * hangulcodelen;
            char[] hangulcode = new char[cuthangul + 1];
            Arrays.fill(hangulcode, '\0');

            int checkhangul = 0;
            retval = 0;
            int[] pipchars = new int[1];
            pipchars[0] = 0;
            int marker = 0;
            // runinfo[0] receives the length of each run found by scanRun; an array is used so
            // that scanRun can write the length back.
            int[] runinfo = {0};

            done:
            {
                if (hangulcodelen != 0 && cuthangul != 0) {
                    // Scratch buffer for the jamo codes of one Hangul run. A run of at most n
                    // syllables needs 3n codes plus a terminator, which (n + 1) × 7 + 256 always
                    // exceeds, so the buffer is reused for every run.
                    int hanground_len = (hangulcodelen + 1) * 7 + 256;
                    char[] hanground = new char[hanground_len + 1];

                    converted:
                    {
                        // A leading non-Hangul run is copied as it is before the first Hangul run
                        // is handled.
                        if (!scanRun(chars, 0, hangulcodelen, runinfo)) {
                            if (runinfo[0] == 0) {
                                hangulcode[0] = '\0';
                                retval = 0;
                                break done;
                            }
                            // Each copied char gets marker 1, so jamocodes stays aligned position
                            // by position with the result string.
                            copyChars(hangulcode, 0, chars, 0, runinfo[0]);
                            for (int i = 0; i < runinfo[0]; i++) {
                                jamocodes.add(new Integer(1));
                            }
                            // checkhangul is the write position in hangulcode, retval the running
                            // length, and marker the read position in chars. For copied runs all
                            // three move by the run length. For converted runs marker moves by the
                            // input length and the other two by the output length.
                            checkhangul = runinfo[0];
                            retval = runinfo[0];
                            cuthangul -= runinfo[0];
                            marker = runinfo[0];
                            // A non-Hangul run is never followed by another non-Hangul run, so
                            // false here means the input is used up.
                            if (!scanRun(chars, marker, hangulcodelen - marker, runinfo)) {
                                break converted;
                            }
                        }
                        // Each pass converts one Hangul run, then handles the non-Hangul run after
                        // it if there is one. It repeats while more Hangul follows, since runs
                        // always alternate.
                        while (true) {
                            int repval = encodeSyllables(chars, marker, runinfo[0], hanground, hanground_len);
                            if (repval <= 0) {
                                retval = 0;
                                break done;
                            }
                            // convertKana returns false only when the code count is not a multiple
                            // of three. Its rewrites stay in hanground for transliterate.
                            if (!convertKana(hanground, repval)) {
                                retval = 0;
                                break done;
                            }
                            // Output goes to hangulcode starting at checkhangul, so earlier runs
                            // are kept, and cuthangul limits how far it may go.
                            int written = transliterate(hanground, repval, hangulcode, checkhangul, cuthangul);
                            // Both -1 and 0 abort the whole call with retval 0, even if earlier
                            // runs succeeded.
                            if (written <= 0) {
                                retval = 0;
                                break done;
                            }
                            // Markers are counted per output char, not per syllable: 한 becomes
                            // "hɑn" and adds three markers 2.
                            for (int i = 0; i < written; i++) {
                                jamocodes.add(new Integer(2));
                            }
                            retval += written;
                            checkhangul += written;
                            cuthangul -= written;
                            // marker moves by the number of input syllables, which is independent
                            // of how many chars transliterate produced.
                            marker += runinfo[0];
                            // After a Hangul run, false means either a non-Hangul run (length
                            // above 0) or the end of input (length 0).
                            if (!scanRun(chars, marker, hangulcodelen - marker, runinfo)) {
                                if (runinfo[0] != 0) {
                                    copyChars(hangulcode, checkhangul, chars, marker, runinfo[0]);
                                    for (int i = 0; i < runinfo[0]; i++) {
                                        jamocodes.add(new Integer(1));
                                    }
                                    retval += runinfo[0];
                                    checkhangul += runinfo[0];
                                    cuthangul -= runinfo[0];
                                    marker += runinfo[0];
                                    // After a copied run only a Hangul run or the end can follow,
                                    // so false here ends the loop.
                                    if (!scanRun(chars, marker, hangulcodelen - marker, runinfo)) {
                                        break;
                                    }
                                    continue;
                                }
                                break;
                            }
                        }
                    }
                    // The NUL marks the end of the output, but the result string is cut by retval
                    // rather than by the NUL.
                    hangulcode[checkhangul] = '\0';
                } else {
                    retval = 0;
                }
            }
            // result[0] is set only on success. On failure it keeps its earlier value, and any
            // markers added before the failure stay in jamocodes.
            if (retval > 0)
                result[0] = String.copyValueOf(hangulcode, 0, retval);
        }
        return retval;
    }


	private static void copyChars(char[] dest, int destPos, char[] src, int srcPos, int len) {
		// The copy length is clipped to the room left in dest, so a longer source is cut off
		// instead of running past the array.
		int max  = dest.length - destPos;
		int copyLen = Math.min(max, len);
		// A single char is assigned directly; longer runs go through System.arraycopy.
		if (copyLen == 1)
			dest[destPos] = src[srcPos];
		else
			System.arraycopy(src, srcPos, dest, destPos, copyLen);

		// Writes a NUL right after the copied chars when dest is longer than len. The next copy
		// starts at that position and overwrites it, so callers track the end through their own
		// counters.
		if (dest.length > len) {
			dest[destPos + copyLen] = 0;
		}
	}

	// Rewrites the lead/trail pair after each three-char jamo group in place, using the conversion tables.
	private static boolean convertKana(char[] buf, int len) {
		// lead starts as the final code of the current group and trail as the initial code of the
		// next group. Each case may replace either one, and both are stored back only when isValid
		// is true.
		char[] lead = new char[1];
		char[] trail = new char[1];

		// This is the only way the method returns false. Nothing is rewritten in that case.
		if (len % 3 != 0) {
			return false;
		}

		// pos visits the final of each group (2, 5, 8 …). to = pos + 1 is the next group's
		// initial, and to + 1 is that group's medial.
		for (int pos = 2; pos < len; pos += 3) {
			boolean isValid;

			// Codes 0x8E to 0x90 are initial indices 12 to 14 and 0xAB is medial index 6. After
			// any of these initials, that medial becomes 0xA7 (medial index 4). This runs for
			// every group before its final is looked at, whatever the final is.
			if (buf[pos - 1] == 0xab
				&& (buf[pos - 2] == 0x8e || buf[pos - 2] == 0x90
					|| buf[pos - 2] == 0x8f)) {
				buf[pos - 1] = 0xa7;
			}
			int to = pos + 1;

			lead[0] = buf[pos];
			trail[0] = buf[to];

			// Dispatches on the final code. 0xC1 (no final) and 0xD2, which encodeSyllables never
			// writes, fall to default and leave the group unchanged.
			switch (buf[pos]) {
			case 0xc2:
				// The next initial must be 0x82–0x94. Subtracting 0x81 gives slots 1 to 19 of a
				// 20-slot row. If both entries are zero, nothing is written; otherwise each
				// nonzero entry replaces its own slot.
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableD3[1][buf[to] - 0x81];
					char tmp2 = conversionTableLowerE[1][buf[to] - 0x81];
					if ((tmp1 == 0x00) && (tmp2 == 0x00)) {
						isValid = false;
					} else {
						if (tmp1 != 0x00)
							trail[0] = tmp1;
						if (tmp2 != 0x00)
							lead[0] = tmp2;
						isValid = true;
					}
				} else isValid = false;
				break;

			// Unlike 0xC2, this form sets isValid in every case and takes tmp2 as the final
			// without a zero test. Outside the range, both original values are written back
			// unchanged.
			case 0xc3:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableLowerF[1][buf[to] - 0x81];
					char tmp2 = conversionTableLowerG[1][buf[to] - 0x81];
					if (tmp1 != 0x00) trail[0] = tmp1;
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			case 0xc4:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableLowerH[1][buf[to] - 0x81];
					char tmp2 = conversionTableLowerI[1][buf[to] - 0x81];
					if (tmp1 != 0x00) trail[0] = tmp1;
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			// Valid whenever the next initial is in range, even if both entries are zero, in which
			// case the write-back stores the original values.
			case 0xc5:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableLowerJ[1][buf[to] - 0x81];
					char tmp2 = conversionTableLowerK[1][buf[to] - 0x81];
					isValid = true;
					if (tmp1 != 0x00)
						trail[0] = tmp1;
					if (tmp2 != 0x00)
						lead[0] = tmp2;
				} else isValid = false;
				break;

			case 0xc6:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableLowerL[1][buf[to] - 0x81];
					char tmp2 = conversionTableLowerM[1][buf[to] - 0x81];
					if (tmp1 != 0x00) trail[0] = tmp1;
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			case 0xc7:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableLowerN[1][buf[to] - 0x81];
					char tmp2 = conversionTableLowerO[1][buf[to] - 0x81];
					if (tmp1 != 0x00) trail[0] = tmp1;
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			// When a rewrite applies, the next group's medial at to + 1 can override the initial
			// replacement. Next initial 0x8D (row 11 of conversionTableAf, which emits nothing)
			// with medial 0xBD gives 0x8E. Next initial 0x94 with medial 0xBD or 0xAB gives 0x90.
			case 0xc8:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableLowerP[1][buf[to] - 0x81];
					char tmp2 = conversionTableLowerQ[1][buf[to] - 0x81];
					if ((tmp1 == 0x00) && (tmp2 == 0x00))
						isValid = false;
					else {
						// the following char decides the replacement trail
						switch (buf[to]) {
						case 0x8d:
							if (buf[to + 1] == 0xbd)
								tmp1 = 0x8e;
							break;

						case 0x94:
							if (buf[to + 1] == 0xbd || buf[to + 1] == 0xab)
								tmp1 = 0x90;
							break;
						default:
							break;
						}
						if (tmp1 != 0x00)
							trail[0] = tmp1;
						if (tmp2 != 0x00)
							lead[0] = tmp2;
						isValid = true;
					}
				} else isValid = false;
				break;

			// Same rule as 0xC2 inside the range, but outside it isValid is true, so the unchanged
			// pair is written back.
			case 0xc9:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableLowerR[1][buf[to] - 0x81];
					char tmp2 = conversionTableLowerS[1][buf[to] - 0x81];
					if ((tmp1 == 0x00) && (tmp2 == 0x00))
						isValid = false;
					else {
						if (tmp1 != 0x00)
							trail[0] = tmp1;
						if (tmp2 != 0x00)
							lead[0] = tmp2;
						isValid = true;
					}
				} else isValid = true;
				break;

			case 0xca:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableLowerT[1][buf[to] - 0x81];
					char tmp2 = conversionTableLowerU[1][buf[to] - 0x81];
					if (tmp1 != 0x00) trail[0] = tmp1;
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			// A replacement for next initial 0x82 is skipped when that group's medial is 0xBD, so
			// that initial stays as it was.
			case 0xcb:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableLowerV[1][buf[to] - 0x81];
					char tmp2 = conversionTableLowerW[1][buf[to] - 0x81];
					if (tmp1 != 0x00) {
						if (buf[to] == 0x82) {
							if (buf[to + 1] != 0xbd)
								trail[0] = tmp1;
						} else
							trail[0] = tmp1;
					}
					if (tmp2 != 0x00) lead[0] = tmp2;
				}
				isValid = true;
				break;

			case 0xcc:
				// The first three branches look at the current group's own initial (pos − 2) and
				// medial (pos − 1) and set the final directly, without tables. Initial 0x89 or
				// 0x8A with medial 0xA3, before next initial 0x84, turns the final into 0xD1
				// (final 16, row 56).
				if (((buf[pos - 2] == 0x89) || (buf[pos - 2] == 0x8a))
						&& (buf[pos - 1] == 0xa3) && (buf[to] == 0x84)) {
					lead[0] = 0xd1;
				} else if (((buf[pos - 2] == 0x89) || (buf[pos - 2] == 0x8a))
						&& (buf[pos - 1] == 0xa3) && (buf[to] != 0x8d) && (buf[to] != 0x94)) {
					lead[0] = 0xd3;
				} else if ((buf[pos - 2] == 0x84) && (buf[pos - 1] == 0xa7)
						&& (matchesPrefix(buf, to, new char[] {0x8e, 0xb4, 0xc2, 0x00})
							|| matchesPrefix(buf, to, new char[] {0x85, 0xb4, 0xd7, 0x00})
							|| matchesPrefix(buf, to, new char[] {0x8e, 0xa7, 0xc2, 0x00}))) {
					lead[0] = 0xd3;
				} else if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableLowerX[1][buf[to] - 0x81];
					char tmp2 = conversionTableLowerY[1][buf[to] - 0x81];
					if (tmp1 != 0x00) trail[0] = tmp1;
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			case 0xcd:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableLowerZ[1][buf[to] - 0x81];
					char tmp2 = conversionTableA[1][buf[to] - 0x81];
					if (tmp1 != 0x00) trail[0] = tmp1;
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			// The initial replacement becomes 0x90 when the next initial is 0x8D and its medial is
			// 0xBD.
			case 0xce:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableB[1][buf[to] - 0x81];
					char tmp2 = conversionTableC[1][buf[to] - 0x81];
					if (tmp1 != 0x00) {
						if (buf[to] == 0x8d) {
							if (buf[to + 1] == 0xbd)
								tmp1 = 0x90;
						}
						trail[0] = tmp1;
					}
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			case 0xcf:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableD[1][buf[to] - 0x81];
					char tmp2 = conversionTableE[1][buf[to] - 0x81];
					if (tmp1 != 0x00) trail[0] = tmp1;
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			case 0xd0:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableF[1][buf[to] - 0x81];
					char tmp2 = conversionTableG[1][buf[to] - 0x81];
					if (tmp1 != 0x00) trail[0] = tmp1;
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			// Combines the 0xC2 validity rule with the 0xCB exception for next initial 0x82 before
			// medial 0xBD.
			case 0xd1:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableH[1][buf[to] - 0x81];
					char tmp2 = conversionTableI[1][buf[to] - 0x81];
					if ((tmp1 == 0x00) && (tmp2 == 0x00))
						isValid = false;
					else {
						if (tmp1 != 0x00) {
							if (buf[to] == 0x82) {
								if (buf[to + 1] != 0xbd) {
									trail[0] = tmp1;
								}
							} else
								trail[0] = tmp1;
						}
						if (tmp2 != 0x00)
							lead[0] = tmp2;
						isValid = true;
					}
				} else isValid = false;
				break;

			case 0xd3:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableJ[1][buf[to] - 0x81];
					char tmp2 = conversionTableK[1][buf[to] - 0x81];
					if ((tmp1 == 0x00) && (tmp2 == 0x00))
						isValid = false;
					else {
						if (tmp1 != 0x00)
							trail[0] = tmp1;
						if (tmp2 != 0x00)
							lead[0] = tmp2;
						isValid = true;
					}
				} else isValid = false;
				break;

			case 0xd4:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableL[1][buf[to] - 0x81];
					char tmp2 = conversionTableM[1][buf[to] - 0x81];
					if (tmp1 != 0x00) trail[0] = tmp1;
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			case 0xd5:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableN[1][buf[to] - 0x81];
					// The initial replacement becomes 0x90 when the next initial is 0x94 and its
					// medial is 0xBD.
					char tmp2 = conversionTableO[1][buf[to] - 0x81];
					if (tmp1 != 0x00) {
						if (buf[to] == 0x94) {
							if (buf[to + 1] == 0xbd)
								tmp1 = 0x90;
						}
						trail[0] = tmp1;
					}
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			case 0xd6:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableP[1][buf[to] - 0x81];
					char tmp2 = conversionTableQ[1][buf[to] - 0x81];
					if (tmp1 != 0x00) trail[0] = tmp1;
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			// Only the next initial can change here, and the final always keeps its code.
			case 0xd7:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableR[1][buf[to] - 0x81];
					if (tmp1 == 0x00) {
						isValid = false;
					} else {
						trail[0] = tmp1;
						isValid = true;
					}
				} else {
					isValid = false;
				}
				break;

			// The initial replacement becomes 0x90 when the next initial is 0x94 and its medial is
			// 0xBD or 0xAB.
			case 0xd8:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableS[1][buf[to] - 0x81];
					char tmp2 = conversionTableT[1][buf[to] - 0x81];
					if (tmp1 != 0x00) {
						if (buf[to] == 0x94) {
							if ((buf[to + 1] == 0xbd))
								tmp1 = 0x90;
							else if ((buf[to + 1] == 0xab))
								tmp1 = 0x90;
						}
						trail[0] = tmp1;
					}
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			// The initial replacement becomes 0x90 when the next initial is 0x94 and its medial is
			// 0xBD.
			case 0xd9:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableU[1][buf[to] - 0x81];
					char tmp2 = conversionTableV[1][buf[to] - 0x81];
					if (tmp1 != 0x00) {
						if (buf[to] == 0x94) {
							if ((buf[to + 1] == 0xbd))
								tmp1 = 0x90;
						}
						trail[0] = tmp1;
					}
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			case 0xda:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableW[1][buf[to] - 0x81];
					char tmp2 = conversionTableX[1][buf[to] - 0x81];
					if (tmp1 != 0x00) trail[0] = tmp1;
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			// The initial replacement becomes 0x90 when the next initial is 0x8D or 0x94 and its
			// medial is 0xBD.
			case 0xdb:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableY[1][buf[to] - 0x81];
					char tmp2 = conversionTableZ[1][buf[to] - 0x81];
					if (tmp1 != 0x00) {
						switch (buf[to]) {
						case 0x8d:
							if ((buf[to + 1] == 0xbd))
								tmp1 = 0x90;
							break;
						case 0x94:
							if ((buf[to + 1] == 0xbd))
								tmp1 = 0x90;
							break;
						default:
							break;
						}
						trail[0] = tmp1;
					}
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			case 0xdc:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableAa[1][buf[to] - 0x81];
					char tmp2 = conversionTableAb[1][buf[to] - 0x81];
					if (tmp1 != 0x00) trail[0] = tmp1;
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			case 0xdd:
				if (0x81 <= buf[to] && buf[to] <= 0x94) {
					char tmp1 = conversionTableAc[1][buf[to] - 0x81];
					char tmp2 = conversionTableAd[1][buf[to] - 0x81];
					if (tmp1 != 0x00)
						trail[0] = tmp1;
					lead[0] = tmp2;
				}
				isValid = true;
				break;

			default:
				isValid = false;
				break;
			}

			// Both slots are written even when only one changed. The write at pos + 1 is the next
			// group's initial, which that group later reads as pos − 2, so a rewrite here feeds
			// the checks made for the following group.
			if (isValid == true) {
				buf[pos] = lead[0];
				buf[pos + 1] = trail[0];
			}
		}

		return true;
	}

	// Returns whether the run starting at start is Hangul and stores its length in pRunLen[0].
	private static boolean scanRun(char[] buf, int start, int endPos, int[] pRunLen) {
		// Classifies buf[start] and counts how many chars from start share that class. endPos is a
		// count of chars, not an end index. Example: "가나A" from 0 with endPos 3 gives true with
		// length 2. With endPos 0 it returns false with length 0, which callers read as end of
		// input.
		boolean curGrp = false;
		pRunLen[0] = 0;

		if (endPos > 0) {
			curGrp = Hangul.isHangulSyllable(buf[start + 0]);
			pRunLen[0]++;

			for (int i = 1; i < endPos && Hangul.isHangulSyllable(buf[start + i]) == curGrp; i++) {
				pRunLen[0]++;
			}
		}
		return curGrp;
	}

	/**
	 * Compares exactly three chars of buf from dStart with the first three of pattern, using
	 * CharBuffer equality of the remaining chars. At least three chars must follow dStart, or
	 * CharBuffer.wrap throws IndexOutOfBoundsException.
	 */
	private final static boolean matchesPrefix(char[] buf, int dStart, char[] pattern) {
		CharBuffer bufBuf = CharBuffer.wrap(buf, dStart, 3);
		CharBuffer patBuf = CharBuffer.wrap(pattern, 0, 3);

		return bufBuf.equals(patBuf);
	}

	// Expands each lead/middle/trail jamo group into outBuf; returns the number of chars written or -1.
	private static int transliterate(char[] srcOutBuf, int srcLen,
			char[] outBuf, int outStart, int nBufSize) {
		// The input must be whole three-code groups, as written by encodeSyllables.
		if ((srcLen % 0x03) != 0)
			return -1;

		int curByteInPos = 0;
		int curByteOutPos = 0;

		// Room is checked once per syllable at the loop head, not before each char is written.
		while ((curByteInPos < srcLen) && ((curByteOutPos + 1) < nBufSize)) {
			// Lead jaso
			char leadChar = srcOutBuf[curByteInPos];
			// Rejects anything outside the initial codes 0x82–0x94 before the index is used.
			if (!(0x82 <= leadChar && leadChar <= 0x94))
				return -1;

			int nKSLead = jamoIndex(0, srcOutBuf[curByteInPos++]);
			if (nKSLead < 0)
				return -1;

			// The row's length slot [5] controls how many chars are copied. Row 11 has length 0
			// and emits nothing.
			if (conversionTableAf[nKSLead][5] > 0x00) {
				copyChars(outBuf, outStart + curByteOutPos,
						conversionTableAf[nKSLead], 0,
						conversionTableAf[nKSLead][5]);
				curByteOutPos += conversionTableAf[nKSLead][5];
			}

			// This loop normally runs once. It repeats only after a doubled consonant, when the
			// next syllable's initial has already been consumed and that syllable's medial and
			// final are handled in the same pass.
			while (true) {
				// Middle jaso
				char middleChar = srcOutBuf[curByteInPos];
				// These four ranges are exactly the medial codes encodeSyllables produces.
				if (!((0xa3 <= middleChar && middleChar <= 0xa7)
						|| (0xaa <= middleChar && middleChar <= 0xaf)
						|| (0xb2 <= middleChar && middleChar <= 0xb7)
						|| (0xba <= middleChar && middleChar <= 0xbd)))
					return -1;

				int nKSMiddle = jamoIndex(1, srcOutBuf[curByteInPos++]);
				if (nKSMiddle < 0)
					return -1;

				if (conversionTableAf[nKSMiddle][5] > 0x00)
					copyChars(outBuf, outStart + curByteOutPos,
							conversionTableAf[nKSMiddle], 0,
							conversionTableAf[nKSMiddle][5]);

				// Medial rows have lengths of 1 or 2.
				curByteOutPos += conversionTableAf[nKSMiddle][5];

				// Trail jaso
				char trailChar = srcOutBuf[curByteInPos];
				// Accepts 0xC1–0xD1 and 0xD3–0xDD, leaving out 0xD2 as encodeSyllables does.
				if (!((0xc1 <= trailChar && trailChar <= 0xd1)
						|| (0xd3 <= trailChar && trailChar <= 0xdd)))
					return -1;

				int nKSTrail = jamoIndex(2, srcOutBuf[curByteInPos++]);
				if (nKSTrail < 0)
					return -1;

				// Every final row has a nonzero length, and 10 means the syllable has no final, so
				// a zero here means the code does not belong to a final row.
				if (conversionTableAf[nKSTrail][5] == 0) {
					return -1;
				}

				// Only row 48 has a length above 10. ecIndex = 11 % 10 = 1, so its sequence starts
				// at [1] ('l') and stops at the zero in [2].
				if (conversionTableAf[nKSTrail][5] > 0x0a) {
					// the entry holds a zero-terminated sequence starting at (length % 10)
					int ecIndex = conversionTableAf[nKSTrail][5] % 0x0a;
					boolean doubled = false;

					while (conversionTableAf[nKSTrail][ecIndex] != 0x00) {
						char jamo = conversionTableAf[nKSTrail][ecIndex];

						// At the last syllable there is no next initial, so the plain 'l' is
						// written.
						if (curByteInPos < srcLen) {
							int nKSNext = jamoIndex(0, srcOutBuf[curByteInPos]);
							if (nKSNext < 0)
								return -1;

							// Before a next initial whose row emits nothing (row 11), the char in
							// [0] is used instead, so row 48 outputs 'ɾ'.
							if (conversionTableAf[nKSNext][5] == 0) {
								jamo = conversionTableAf[nKSTrail][0];
							} else if (nKSTrail == 48 && nKSNext == 5) {
								outBuf[outStart + curByteOutPos] = jamo;
								curByteOutPos++;
								outBuf[outStart + curByteOutPos] = jamo;
								curByteOutPos++;
								// skip the next lead and go on with its middle jaso
								curByteInPos++;
								doubled = true;
								break;
							}
						}
						outBuf[outStart + curByteOutPos] = jamo;
						curByteOutPos++;
						ecIndex++;
					}

					// continue goes straight back to the medial step, because the following
					// initial has already been consumed.
					if (doubled)
						continue;
					break;
				}

				// Lengths below 10 copy that many chars; length 10 (no final) writes nothing.
				if (conversionTableAf[nKSTrail][5] < 0x0a) {
					copyChars(outBuf, outStart + curByteOutPos,
							conversionTableAf[nKSTrail], 0,
							conversionTableAf[nKSTrail][5]);

					curByteOutPos = curByteOutPos + conversionTableAf[nKSTrail][5];
				}
				break;
			}
		}

		// A NUL follows the output, and the returned count does not include it. Example: 한 gives
		// rows 18, 19 and 44, which write 'h', 'ɑ' and 'n', so the method returns 3.
		outBuf[outStart + curByteOutPos] = '\0';

		return curByteOutPos;
	}
}
