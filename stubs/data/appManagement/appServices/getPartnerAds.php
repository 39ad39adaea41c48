{
  "SliderBanner": [
    {
      "name": "Partner One",
      "link": "com.example.partner.one",
      "banner": "images/banner1.png",
      "icon": "images/icon1.png"
    },
    {
      "name": "Partner Two",
      "link": "com.example.partner.two",
      "banner": "images/banner2.png",
      "icon": "images/icon2.png"
    },
    {
      "name": "Partner Three",
      "link": "com.example.partner.three",
      "banner": "images/banner3.png",
      "icon": "images/icon3.png"
    }
  ],
  "FullScreenBanner": [
    {
      "name": "Partner Four",
      "link": "com.example.partner.four",
      "banner": "images/full1.png",
      "icon": "images/icon4.png"
    },
    {
      "name": "Partner Five",
      "link": "com.example.partner.five",
      "banner": "images/full2.png",
      "icon": "images/icon5.png"
    }
  ]
}
